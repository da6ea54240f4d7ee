/*
 * Groups the app's shared services and repositories behind read-only properties, so code can take
 * one object instead of each dependency separately. The view model factory in this document
 * receives a SharedContainer in this way. Whether repeated reads of a property return one instance
 * is left to the implementing class.
 */
package com.norrorio.shared

import com.norrorio.shared.cms.CmsRepository
import com.norrorio.shared.collection.CollectionRepository
import com.norrorio.shared.login.LoginManager
import com.norrorio.shared.notification.NotificationService
import com.norrorio.shared.payment.PaymentRepository
import com.norrorio.shared.photos.MyPhotosService
import com.norrorio.shared.publicprofile.PublicProfileRepository
import com.norrorio.shared.sync.SyncManager
import com.norrorio.shared.upload.UploadHelper
import com.norrorio.shared.upload.UploadService
import com.norrorio.shared.usersettings.UserSettingRepository
import com.norrorio.shared.verification.VerificationService

interface SharedContainer {
    val photosService: MyPhotosService
    val userSettingRepository: UserSettingRepository
    val loginManager: LoginManager
    val paymentRepository: PaymentRepository
    val uploadHelper: UploadHelper
    val uploadService: UploadService
    val verificationService: VerificationService
    val syncManager: SyncManager
    val cmsRepository: CmsRepository
    val collectionRepository: CollectionRepository
    val publicProfileRepository: PublicProfileRepository
    val notificationService: NotificationService
}
