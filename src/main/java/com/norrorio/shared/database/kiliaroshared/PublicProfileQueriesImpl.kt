/*
 * Stores and reads public profile rows in the publicProfile table through a SqlDriver, returning
 * reactive Query objects for reads. Each read Query registers in one of three listener lists held
 * here. Every write runs one statement and then calls notifyQueries with those three lists plus
 * the collection participant selection list, so listening queries re-run. The typed read overloads
 * build PublicProfile values by passing a constructor lambda to the generic mapper variants.
 * Partial updates rewrite the whole row with INSERT OR REPLACE and copy the columns they leave
 * alone from the existing row through subqueries.
 */
package com.norrorio.shared.database.kiliaroshared

import com.norrorio.shared.publicprofile.PublicProfile
import com.norrorio.shared.publicprofile.PublicProfileQueries
import com.squareup.sqldelight.Query
import com.squareup.sqldelight.TransacterImpl
import com.squareup.sqldelight.db.SqlCursor
import com.squareup.sqldelight.db.SqlDriver
import com.squareup.sqldelight.internal.copyOnWriteList

/**
 * The database reference is kept so that writes can reach the listener lists of this and other
 * query objects when they notify.
 */
internal class PublicProfileQueriesImpl(
  private val database: SharedDatabaseImpl,
  private val driver: SqlDriver
) : TransacterImpl(driver), PublicProfileQueries {
  /**
   * Live GetPublicProfileQuery instances are tracked here, and every write hands this list to
   * notifyQueries so those queries re-run.
   */
  internal val getPublicProfile: MutableList<Query<*>> = copyOnWriteList()

  internal val getAllPublicProfiles: MutableList<Query<*>> = copyOnWriteList()

  internal val getPublicProfileByNumber: MutableList<Query<*>> = copyOnWriteList()

  /**
   * SELECT * yields columns in table order, read here as indexes 0 to 6, and column 0 is asserted
   * non-null, so a row with a null id would throw instead of reaching the mapper.
   */
  override fun <T : Any> getPublicProfile(id: String, mapper: (
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) -> T): Query<T> = GetPublicProfileQuery(id) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  /**
   * The lambda names its first parameter id_ so that it does not shadow the id argument of this
   * function.
   */
  override fun getPublicProfile(id: String): Query<PublicProfile> = getPublicProfile(id) {
      id_, created_at, name, avatar_url, contact_name, phone_number, contact_avatar_uri ->
    PublicProfile(
      id_,
      created_at,
      name,
      avatar_url,
      contact_name,
      phone_number,
      contact_avatar_uri
    )
  }

  /**
   * There is no parameter, so the base Query is built directly from a fixed statement identifier,
   * this method's listener list and the driver. The SQL has no ORDER BY, so row order is not
   * fixed.
   */
  override fun <T : Any> getAllPublicProfiles(mapper: (
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) -> T): Query<T> = Query(756312737, getAllPublicProfiles, driver,
      "PublicProfile.sq", "getAllPublicProfiles", """
  |SELECT *
  |FROM publicProfile
  """.trimMargin()) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  override fun getAllPublicProfiles(): Query<PublicProfile> = getAllPublicProfiles { id,
      created_at, name, avatar_url, contact_name, phone_number, contact_avatar_uri ->
    PublicProfile(
      id,
      created_at,
      name,
      avatar_url,
      contact_name,
      phone_number,
      contact_avatar_uri
    )
  }

  /**
   * A null phone_number is allowed and selects rows whose phone number is NULL, because
   * GetPublicProfileByNumberQuery switches its comparison to IS.
   */
  override fun <T : Any> getPublicProfileByNumber(phone_number: String?, mapper: (
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) -> T): Query<T> = GetPublicProfileByNumberQuery(phone_number) { cursor ->
    mapper(
      cursor.getString(0)!!,
      cursor.getString(1),
      cursor.getString(2),
      cursor.getString(3),
      cursor.getString(4),
      cursor.getString(5),
      cursor.getString(6)
    )
  }

  override fun getPublicProfileByNumber(phone_number: String?): Query<PublicProfile> =
      getPublicProfileByNumber(phone_number) { id, created_at, name, avatar_url, contact_name,
      phone_number_, contact_avatar_uri ->
    PublicProfile(
      id,
      created_at,
      name,
      avatar_url,
      contact_name,
      phone_number_,
      contact_avatar_uri
    )
  }

  /**
   * Values bind by position in table column order, so indexes 1 to 7 must follow the column order.
   * If the row conflicts with an existing key, the existing row stays unchanged, yet listeners are
   * still notified.
   */
  override fun insertOrIgnorePublicProfile(publicProfile: PublicProfile) {
    driver.execute(912265967, """
        |INSERT OR IGNORE INTO publicProfile
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, publicProfile.id)
          bindString(2, publicProfile.created_at)
          bindString(3, publicProfile.name)
          bindString(4, publicProfile.avatar_url)
          bindString(5, publicProfile.contact_name)
          bindString(6, publicProfile.phone_number)
          bindString(7, publicProfile.contact_avatar_uri)
        }
    // Besides this class's three reads, the collection participant selection is notified too, so a
    // query in that list re-runs after every profile write.
    notifyQueries(912265967) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  /**
   * When a conflicting row exists it is removed and the new one is inserted, so all seven columns
   * are overwritten, with null values included.
   */
  override fun insertOrReplacePublicProfile(publicProfile: PublicProfile) {
    driver.execute(-495654869, """
        |INSERT OR REPLACE INTO publicProfile
        |VALUES (?, ?, ?, ?, ?, ?, ?)
        """.trimMargin(), 7) {
          bindString(1, publicProfile.id)
          bindString(2, publicProfile.created_at)
          bindString(3, publicProfile.name)
          bindString(4, publicProfile.avatar_url)
          bindString(5, publicProfile.contact_name)
          bindString(6, publicProfile.phone_number)
          bindString(7, publicProfile.contact_avatar_uri)
        }
    notifyQueries(-495654869) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  /**
   * Only the contact columns change. Each subquery needs its own placeholder, so id is bound four
   * times. For example, row (a, t, Ann, u, null, null, null) with ("a", "Bob", "+1", null) becomes
   * (a, t, Ann, u, Bob, +1, null). If no row has that id, the subqueries give NULL and a new row
   * holds only the contact fields. The replacement depends on id being a unique key.
   */
  override fun updateContactInfo(
    id: String,
    contact_name: String?,
    phone_number: String?,
    contact_avatar_uri: String?
  ) {
    driver.execute(1414526306, """
        |INSERT OR REPLACE INTO publicProfile (id, created_at, name, avatar_url, contact_name, phone_number, contact_avatar_uri)
        |VALUES (?,
        |(SELECT created_at FROM publicProfile WHERE id = ?),
        |(SELECT name FROM publicProfile WHERE id = ?),
        |(SELECT avatar_url FROM publicProfile WHERE id = ?),
        |?,?,?)
        """.trimMargin(), 7) {
          bindString(1, id)
          bindString(2, id)
          bindString(3, id)
          bindString(4, id)
          bindString(5, contact_name)
          bindString(6, phone_number)
          bindString(7, contact_avatar_uri)
        }
    notifyQueries(1414526306) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  /**
   * This is the reverse of updateContactInfo. It sets created_at, name and avatar_url and copies
   * contact_name, phone_number and contact_avatar_uri from the current row, which is why id is
   * bound at positions 1, 5, 6 and 7.
   */
  override fun updatePublicProfile(
    id: String,
    created_at: String?,
    name: String?,
    avatar_url: String?
  ) {
    driver.execute(-1514319244, """
        |INSERT OR REPLACE INTO publicProfile (id, created_at, name, avatar_url, contact_name, phone_number, contact_avatar_uri)
        |VALUES (?,
        |    ?,
        |    ?,
        |    ?,
        |    (SELECT contact_name FROM publicProfile WHERE id = ?),
        |    (SELECT phone_number FROM publicProfile WHERE id = ?),
        |    (SELECT contact_avatar_uri FROM publicProfile WHERE id = ?)
        |)
        """.trimMargin(), 7) {
          bindString(1, id)
          bindString(2, created_at)
          bindString(3, name)
          bindString(4, avatar_url)
          bindString(5, id)
          bindString(6, id)
          bindString(7, id)
        }
    notifyQueries(-1514319244) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  /**
   * Only phone_number comes from the caller, at position 6. The other six positions carry id,
   * either as the key or as the subquery filter that copies the current value.
   */
  override fun updatePhoneNumber(id: String, phone_number: String?) {
    driver.execute(180994763, """
        |INSERT OR REPLACE INTO publicProfile (id, created_at, name, avatar_url, contact_name, phone_number, contact_avatar_uri)
        |VALUES (?,
        |    (SELECT created_at FROM publicProfile WHERE id = ?),
        |    (SELECT name FROM publicProfile WHERE id = ?),
        |    (SELECT avatar_url FROM publicProfile WHERE id = ?),
        |    (SELECT contact_name FROM publicProfile WHERE id = ?),
        |    ?,
        |    (SELECT contact_avatar_uri FROM publicProfile WHERE id = ?)
        |)
        """.trimMargin(), 7) {
          bindString(1, id)
          bindString(2, id)
          bindString(3, id)
          bindString(4, id)
          bindString(5, id)
          bindString(6, phone_number)
          bindString(7, id)
        }
    notifyQueries(180994763) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  override fun removeAllPhoneNumbers() {
    // The statement has no placeholders, so it passes 0 parameters and no binder. It clears the
    // number on every row in one statement.
    driver.execute(864622230, """UPDATE publicProfile SET phone_number = NULL""", 0)
    notifyQueries(864622230) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  /**
   * When no row has the given id the delete changes nothing, but listeners are still notified.
   */
  override fun removePublicProfile(id: String) {
    driver.execute(-1440531815, """
        |DELETE
        |FROM publicProfile
        |WHERE id = ?
        """.trimMargin(), 1) {
          bindString(1, id)
        }
    notifyQueries(-1440531815) {
            database.publicProfileQueries.getPublicProfileByNumber + 
            database.publicProfileQueries.getPublicProfile + 
            database.publicProfileQueries.getAllPublicProfiles + 
            database.collectionParticipantQueries.selectCollectionParticipants}
  }

  /**
   * As an inner class it uses the outer driver and registers in the outer getPublicProfile list,
   * so writes that notify that list make it run execute again.
   */
  private inner class GetPublicProfileQuery<out T : Any>(
    val id: String,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getPublicProfile, mapper) {
    override fun execute(): SqlCursor = driver.executeQuery(750386861, """
    |SELECT *
    |FROM publicProfile
    |WHERE (id == ?)
    """.trimMargin(), 1) {
      bindString(1, id)
    }

    override fun toString(): String = "PublicProfile.sq:getPublicProfile"
  }

  private inner class GetPublicProfileByNumberQuery<out T : Any>(
    val phone_number: String?,
    mapper: (SqlCursor) -> T
  ) : Query<T>(getPublicProfileByNumber, mapper) {
    /**
     * The null identifier passed below tells the driver not to cache this statement, because the
     * SQL text takes one of two forms. For example, null gives WHERE (phone_number IS ?) bound to
     * NULL, which matches rows that have no number.
     */
    override fun execute(): SqlCursor {
      // NULL never matches with "=", so a missing number is compared with IS
      val phoneNumberCondition = if (phone_number == null) "IS" else "="
      return driver.executeQuery(null, """
      |SELECT *
      |FROM publicProfile
      |WHERE (phone_number $phoneNumberCondition ?)
      """.trimMargin(), 1) {
        bindString(1, phone_number)
      }
    }

    override fun toString(): String = "PublicProfile.sq:getPublicProfileByNumber"
  }
}
