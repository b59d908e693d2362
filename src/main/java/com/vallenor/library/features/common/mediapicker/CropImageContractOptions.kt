/*
 * Pairs an optional source image Uri with the CanHub cropper settings.
 */
package com.vallenor.library.features.common.mediapicker

import android.net.Uri
import com.canhub.cropper.CropImageOptions

data class CropImageContractOptions(
    val uri: Uri?,
    val cropImageOptions: CropImageOptions,
)
