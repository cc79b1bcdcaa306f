/*
 * Supplies Error values to parameterized Compose previews through a getter that returns an empty
 * sequence.
 */
package jp.co.weltalin.android.news.v2.app.compose

import androidx.compose.ui.tooling.preview.PreviewParameterProvider
import jp.co.weltalin.android.news.v2.domain.Error

class ErrorPreviewParameterProvider : PreviewParameterProvider<Error> {
	override val values: Sequence<Error>
		get() = emptySequence()
}
