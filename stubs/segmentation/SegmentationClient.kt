// Stand-in for the voice SDK's query segmentation client, a server API that is not in this tree
// and has no host here. execute() always fails, so the voice screen uses the unsegmented query
// (its own error fallback in RecognitionController.recognizeAsync).
package segmentation

import android.content.Context
import java.io.IOException

class SegmentationClient(context: Context) {
    @Throws(IOException::class)
    fun execute(request: SegmentationRequest): SegmentationResponse =
        throw IOException("query segmentation service not available")
}
