/*
 * Binds the error row. For a commentator it shows the error image and a fixed unregistered
 * message, with the description and reload group hidden. Otherwise it shows the error's title,
 * shows the description only when that resource id is above zero, shows the reload group only when
 * the error is retryable, and makes the retry button send MyProfileClickData.Empty.
 */
package jp.co.weltalin.android.news.v2.app.mypage.myprofile.view

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemErrorBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.v2.app.mypage.myprofile.MyProfileErrorItem
import app.context.ContextUtils

class MyProfileErrorViewHolder constructor(
    private val binding: ItemErrorBinding,
    private val onClick: (MyProfileClickData) -> Unit
): RecyclerView.ViewHolder(binding.root) {

    fun bind(errorItem: MyProfileErrorItem) {
        val error = errorItem.error
        val isCommentator = errorItem.isCommentator
        binding.errorImage.setImageResource(error.smallImage)
        if (isCommentator) {
            binding.apply {
                titleText.text = ContextUtils.getStringById(R.string.mypage_unregist_msg)
                descriptionText.visibility = View.GONE
                groupReload.visibility = View.GONE
            }

        } else {
            binding.apply {
                titleText.setText(error.title)
                // A description of 0 or less means there is none. For example, 0 leaves the view
                // GONE and skips setText, so no invalid resource id is looked up.
                descriptionText.visibility = if (error.description > 0) View.VISIBLE else View.GONE
                if (error.description > 0) descriptionText.setText(error.description)
                groupReload.visibility = if (error.retryable) View.VISIBLE else View.GONE
                retryButton.setOnClickListener { onClick(MyProfileClickData.Empty) }
            }
        }
    }
}
