/*
 * Declares the shared database as one transactional entry point exposing a query object per
 * feature area, with a companion that builds instances and supplies the schema through extensions
 * on the interface's class.
 */
package com.norrorio.shared.database

import com.norrorio.shared.collection.CollectionMediaQueries
import com.norrorio.shared.collection.CollectionParticipantQueries
import com.norrorio.shared.collection.CollectionQueries
import com.norrorio.shared.comments.CommentQueries
import com.norrorio.shared.database.kiliaroshared.newInstance
import com.norrorio.shared.database.kiliaroshared.schema
import com.norrorio.shared.login.LoginInfoQueries
import com.norrorio.shared.payment.PaymentQueries
import com.norrorio.shared.publicprofile.PublicProfileQueries
import com.norrorio.shared.usersettings.UserSettingsQueries
import com.squareup.sqldelight.Transacter
import com.squareup.sqldelight.db.SqlDriver

interface SharedDatabase : Transacter {
    val collectionMediaQueries: CollectionMediaQueries
    val collectionParticipantQueries: CollectionParticipantQueries
    val collectionQueries: CollectionQueries
    val commentQueries: CommentQueries
    val loginInfoQueries: LoginInfoQueries
    val paymentQueries: PaymentQueries
    val publicProfileQueries: PublicProfileQueries
    val userSettingsQueries: UserSettingsQueries

    companion object {
        /**
         * Lets callers write SharedDatabase(driver) as if calling a constructor; the instance
         * comes from the newInstance extension imported for this interface's class.
         */
        operator fun invoke(driver: SqlDriver): SharedDatabase = SharedDatabase::class.newInstance(driver)
        /**
         * A getter, so each read asks the schema extension again; the Android driver factory reads
         * it twice, once for the driver and once for its open callback.
         */
        val schema: SqlDriver.Schema get() = SharedDatabase::class.schema
    }
}
