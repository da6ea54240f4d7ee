/*
 * Builds the photos service on the login container's authenticated HTTP client.
 */
package com.norrorio.shared.photos

import com.norrorio.shared.login.LoginContainer

class PhotosContainer(loginContainer: LoginContainer) {
    val myPhotosService: MyPhotosService =
        MyPhotosServiceReal(loginContainer.authenticatedClient)
}
