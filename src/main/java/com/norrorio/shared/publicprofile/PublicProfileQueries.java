package com.norrorio.shared.publicprofile;

import com.squareup.sqldelight.Query;
import com.squareup.sqldelight.Transacter;

public interface PublicProfileQueries extends Transacter {
  public abstract Query<PublicProfile> getPublicProfile(String q);

  public abstract Query<PublicProfile> getPublicProfileByNumber(String q);

  public abstract Query<PublicProfile> getAllPublicProfiles();

  /**
   * Two insert paths exist, so the caller chooses how an already stored profile is treated.
   */
  public abstract void insertOrIgnorePublicProfile(PublicProfile item);

  public abstract void insertOrReplacePublicProfile(PublicProfile item);

  public abstract void updatePhoneNumber(String id, String userPhoneNumber);

  /**
   * updateContactInfo sets phone, avatar and nickname together. updatePublicProfile sets email in
   * place of phone.
   */
  public abstract void updateContactInfo(String id, String userPhoneNumber, String avatarUrl,
      String nickname);

  public abstract void removePublicProfile(String q);

  public abstract void updatePublicProfile(String id, String email, String avatarUrl,
      String nickname);

  public abstract void removeAllPhoneNumbers();
}
