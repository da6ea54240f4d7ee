package com.norrorio.android.ui.navigation

enum class DeepLinkPattern(val value: String) {
    Collections("norrorio://collections"),
    NewCollection("norrorio://collections?show={collectionFeedShow}"),
    CollectionDetails("norrorio://collections/{collectionId}"),
    /**
     * This shares its path with CollectionDetails and differs only by the show query parameter.
     */
    AddPhotoToCollection("norrorio://collections/{collectionId}?show={collectionDetailsShow}"),
    ScrollToMediaInCollection("norrorio://collections/{collectionId}?scroll_to={collectionDetailsScrollTo}"),
    OpenCollectionMedia("norrorio://collections/{collectionId}/{collectionMediaId}"),
    PostComment("norrorio://collections/{collectionId}/{collectionMediaId}?show={collectionMediaShowArg}"),
    Comment("norrorio://collections/{collectionId}/{collectionMediaId}/{collectionMediaCommentId}"),

    Photos("norrorio://photos"),
    ScrollToDateInPhotos("norrorio://photos?scroll_to={photosScrollTo}"),

    Profile("norrorio://profile"),
    EditProfile("norrorio://profile?show={profileShow}"),

    Settings("norrorio://settings"),
    FreeUpSpace("norrorio://free_space"),

    VerificationFlow("norrorio://set_phone"),

    Upgrade("norrorio://upgrade")
    ;

    val internal: String

    init {
        internal = toInternalDeeplink(value)
    }
}
