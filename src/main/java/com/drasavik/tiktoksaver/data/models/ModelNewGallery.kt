/*
 * Serializable record pairing a URI string with optional video data; isMusic defaults to false.
 */
package com.drasavik.tiktoksaver.data.models

import java.io.Serializable

class ModelNewGallery (var uri : String?,var data : ModelNewVideo?,var isMusic : Boolean? = false ) : Serializable{
}
