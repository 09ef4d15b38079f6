package ly.img.android.pesdk.utils

import android.net.Uri
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/**
 * The picked [uri] in its normal form, with its scheme in lower case, as the editor's sources are compared.
 */
fun StateHandler.resolveUri(uri: Uri): Uri? = uri.normalizeScheme()
