/*
 * Builds the shared module's object graph once, at construction. Each feature container is created
 * from the network, database, sync and login containers plus a clock and the IO dispatcher. The
 * SharedContainer members then expose the services and repositories those containers hold. Kotlin
 * runs property initializers top to bottom, so a container must be declared below every container
 * it takes; moving loginContainer beneath paymentContainer, for instance, would pass a still-null
 * reference.
 */
package com.norrorio.shared

import com.norrorio.shared.cms.CmsClient
import com.norrorio.shared.cms.CmsContainer
import com.norrorio.shared.cms.CmsContainerReal
import com.norrorio.shared.cms.CmsRepository
import com.norrorio.shared.collection.CollectionRepository
import com.norrorio.shared.collection.CollectionsContainerReal
import com.norrorio.shared.database.DatabaseContainer
import com.norrorio.shared.database.DatabaseDriverFactory
import com.norrorio.shared.login.LoginContainer
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.network.NetworkContainer
import com.norrorio.shared.notification.NotificationContainer
import com.norrorio.shared.notification.NotificationService
import com.norrorio.shared.payment.PaymentContainer
import com.norrorio.shared.payment.PaymentRepository
import com.norrorio.shared.photos.MyPhotosService
import com.norrorio.shared.photos.PhotosContainer
import com.norrorio.shared.publicprofile.PublicProfileContainer
import com.norrorio.shared.publicprofile.PublicProfileRepository
import com.norrorio.shared.sync.SyncContainer
import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.upload.UploadContainer
import com.norrorio.shared.upload.UploadHelper
import com.norrorio.shared.upload.UploadService
import com.norrorio.shared.usersettings.UserSettingContainer
import com.norrorio.shared.usersettings.UserSettingRepository
import com.norrorio.shared.util.getIODispatcher
import com.norrorio.shared.verification.VerificationContainer
import com.norrorio.shared.verification.VerificationService

import kotlinx.coroutines.Dispatchers
import kotlinx.datetime.Clock

/**
 * Class containing all dependencies for the shared KMP module.
 */
class SharedContainerImpl internal constructor(configuration: SharedConfiguration, databaseDriverFactory: DatabaseDriverFactory) : SharedContainer {
    /**
     * Internal rather than private because AndroidSharedContainerImp reads its databaseDeferred
     * for the paging repository; containers receive the deferred itself, not an awaited database.
     */
    internal val databaseContainer = DatabaseContainer(databaseDriverFactory)
    private val networkContainer = NetworkContainer(configuration.userAgent)
    /**
     * One SyncContainer instance is passed to the login, payment, public profile and collection
     * containers, and its syncManager is the one exposed below.
     */
    private val syncContainer = SyncContainer()
    /**
     * Clock.System and the IO dispatcher are injected here, so every container that takes them
     * gets its time source and dispatcher from this one place.
     */
    private val loginContainer = LoginContainer(
        networkContainer,
        databaseContainer.databaseDeferred,
        Clock.System,
        configuration.loginConfiguration,
        Dispatchers.getIODispatcher(),
        syncContainer
    )
    private val paymentContainer: PaymentContainer =
        PaymentContainer(
            loginContainer,
            syncContainer,
            databaseContainer.databaseDeferred,
            Dispatchers.getIODispatcher()
        )
    /**
     * Upload depends on payment and on the login container's authenticated client, so both must
     * already be initialized above this line.
     */
    private val uploadContainer: UploadContainer = UploadContainer(paymentContainer, Clock.System, loginContainer.authenticatedClient)
    private val publicProfileContainer: PublicProfileContainer = PublicProfileContainer(loginContainer, databaseContainer, Dispatchers.getIODispatcher(), syncContainer)
    private val collectionContainer: CollectionsContainerReal = CollectionsContainerReal(loginContainer, databaseContainer, publicProfileContainer, Dispatchers.getIODispatcher(), syncContainer)
    private val photosContainer: PhotosContainer = PhotosContainer(loginContainer)
    /**
     * Apart from the login container, CMS is the only one built on the plain network container,
     * through CmsClient, rather than on loginContainer.
     */
    private val cmsContainer: CmsContainer = CmsContainerReal(CmsClient(networkContainer), databaseContainer)
    private val userSettingContainer = UserSettingContainer(loginContainer, databaseContainer, Dispatchers.getIODispatcher())
    private val verificationContainer = VerificationContainer(loginContainer)
    private val notificationContainer = NotificationContainer(loginContainer)


    /**
     * Stored properties read their container once at construction and keep that reference for this
     * object's life.
     */
    override val photosService: MyPhotosService = photosContainer.myPhotosService
    override val userSettingRepository: UserSettingRepository = userSettingContainer.userSettingRepository
    override val loginManager: LoginManager = loginContainer.loginManager
    override val paymentRepository: PaymentRepository = paymentContainer.paymentRepository
    override val uploadHelper: UploadHelper = uploadContainer.uploadHelper
    override val uploadService: UploadService = uploadContainer.uploadServiceReal
    /**
     * A getter, unlike most members here, reads verificationContainer on every access instead of
     * capturing the value at construction.
     */
    override val verificationService: VerificationService get() = verificationContainer.verificationService
    override val syncManager: SyncManager = syncContainer.syncManager
    override val cmsRepository: CmsRepository = cmsContainer.cmsRepository
    override val collectionRepository: CollectionRepository = collectionContainer.collectionRepository
    override val publicProfileRepository: PublicProfileRepository = publicProfileContainer.publicProfileRepository
    /**
     * Also a getter, so each access goes back to notificationContainer.
     */
    override val notificationService: NotificationService get() = notificationContainer.notificationService
}
