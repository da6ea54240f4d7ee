package com.norrorio.shared.payment

import com.squareup.sqldelight.Query
import com.squareup.sqldelight.Transacter

public interface PaymentQueries : Transacter {
  /**
   * Neither select nor delete takes a key: PaymentStorage.set keeps at most one stored status.
   */
  public fun select(): Query<String>

  public fun insert(json: String): Unit

  public fun delete(): Unit
}
