package com.norrorio.shared.login;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

public interface LoginInfoQueries extends Transacter {
  public abstract Query<LoginInfo> select();

  public abstract void delete();

  /**
   * expiredAt is nullable. insert sets every field, while updateLoginInfo changes only tokens,
   * user id and email.
   */
  public abstract void insert(String accessToken, String refreshToken, String userId,
      String userPhoneNumber, String email, Long expiredAt, String deviceId);

  public abstract void invalidate();

  public abstract void updateLoginInfo(String accessToken, String refreshToken, String userId,
      String userEmail);

  public abstract void updatePhoneNumber(String userPhoneNumber);
}
