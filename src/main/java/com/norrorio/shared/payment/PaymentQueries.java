package com.norrorio.shared.payment;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

public interface PaymentQueries extends Transacter {
  public abstract void delete();

  /**
   * Neither select nor delete takes a key, so neither is scoped to a single transaction string.
   */
  public abstract Query<String> select();

  public abstract void insert(String universalTransaction);
}
