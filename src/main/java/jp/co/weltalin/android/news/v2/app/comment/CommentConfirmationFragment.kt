/*
 * Shows a confirmation screen for commenting, chosen by the `ConfirmationType` that `newInstance`
 * stores in the arguments. `onViewCreated` reads that type, wires the title to pop the back stack
 * and the subtitle to finish the host activity, and picks the photo for dark or light mode. It
 * then hands off to `showContent`. `showContent` fills the credit, caption and body texts for
 * `UNPLEASANT_USER` or `ELECTION`. In those texts the rules, privacy policy and election links are
 * clickable parts that open `BrowserActivity`. A missing type becomes `NONE`, which finishes the
 * activity.
 */
package jp.co.weltalin.android.news.v2.app.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import app.databinding.ConstraintNewsBinding
import jp.co.weltalin.android.news.R
import jp.co.weltalin.android.news.activity.BrowserActivity
import jp.co.weltalin.android.news.v2.ext.ClickableText
import jp.co.weltalin.android.news.v2.ext.setClickableSpans
import app.context.ContextUtils

/**
 * コメント機能に関係するもの
 */
class CommentConfirmationFragment : Fragment() {

    /**
     * Set in `onCreateView`; every use goes through `?.`, so calls made while it is null do
     * nothing.
     */
    private var binding: ConstraintNewsBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Keeps the binding for later use and returns its root as the fragment's view.
        return ConstraintNewsBinding.inflate(inflater, container, false).apply { binding = this }.root
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // No arguments, no key or a value of another type all fall back to `NONE`.
        val type: ConfirmationType = (arguments?.get(KEY_CONFIRMATION_TYPE) as? ConfirmationType) ?: ConfirmationType.NONE
        // `finish()` does not return here; the rest of the setup still runs, and `showContent`
        // reaches its `NONE` branch and calls `finish()` again.
        if (type == ConfirmationType.NONE) {
            activity?.finish()
        }
        // The title returns to the previous fragment in this activity, while the subtitle closes
        // the whole activity.
        binding?.titleText?.setOnClickListener { goBack(it) }
        binding?.subtitleText?.setOnClickListener { finishActivity(it) }
        val photoId =
            if (ContextUtils.isDarkModeEnabled()) R.drawable.graphic_news_dark
            else R.drawable.graphic_news_light
        binding?.photo?.setImageResource(photoId)

        showContent(type)
    }

    /**
     * The same `rules` and `privacyPolicy` strings are passed both as format arguments and as the
     * clickable parts' text, so a part's text matches the words inserted into the formatted
     * string.
     */
    private fun showContent(confirmationType: ConfirmationType) {
        val rules: String = getString(R.string.comment_confirmation_rules)
        val privacyPolicy: String = getString(R.string.comment_confirmation_privacy_policy)
        when (confirmationType) {
            // Default credit and the account-issue caption, with a body holding two links: rules
            // and privacy policy.
            ConfirmationType.UNPLEASANT_USER -> {
                // 不快ユーザ
                binding?.creditText?.text = getString(R.string.credit_text_default)
                binding?.captionText?.text = getString(R.string.caption_text_account_issue)
                binding?.bodyText?.run {
                    // Inside `run`, `this` is the `TextView`, so the fragment's context is named
                    // explicitly for `BrowserActivity`.
                    setClickableSpans(
                        ClickableText(
                            text = String.format(
                                getString(R.string.body_text_account_issue),
                                rules,
                                privacyPolicy
                            ),
                            clickableParts = listOf(
                                ClickableText.ClickablePart(
                                    text = rules,
                                    onClick = {
                                        BrowserActivity
                                            .startBrowserWithHomeUp(
                                                this@CommentConfirmationFragment.context,
                                                getString(R.string.url_comment_rules),
                                                false
                                            )
                                    }
                                ),
                                ClickableText.ClickablePart(
                                    text = privacyPolicy,
                                    onClick = {
                                        BrowserActivity
                                            .startBrowserWithHomeUp(
                                                this@CommentConfirmationFragment.context,
                                                getString(R.string.url_privacy_policy),
                                                false
                                            )
                                    }
                                )
                            )
                        )
                    )
                }
            }
            // Web credit, a caption whose restricted-period phrase links to the election
            // restriction terms, and a body holding three links.
            ConfirmationType.ELECTION -> {
                // 選挙
                val restrictedBiddingPeriod: String = getString(R.string.comment_confirmation_restricted_bidding_period)
                val electionLaw: String = getString(R.string.comment_restrictions_election_law)
                binding?.creditText?.text = getString(R.string.credit_text_web)
                binding?.captionText?.run {
                    setClickableSpans(
                        ClickableText(
                            text = String.format(
                                getString(R.string.caption_text_election),
                                restrictedBiddingPeriod
                            ),
                            clickableParts = listOf(
                                ClickableText.ClickablePart(
                                    text = restrictedBiddingPeriod,
                                    onClick = {
                                        BrowserActivity
                                            .startBrowserWithHomeUp(
                                                this@CommentConfirmationFragment.context,
                                                getString(R.string.url_terms_of_use_restrictions_public_office_election),
                                                false
                                            )
                                    }
                                )
                            )
                        )
                    )
                }
                // The format arguments go in the order rules, privacy policy, election law, and
                // the clickable parts follow the same order.
                binding?.bodyText?.run {
                    setClickableSpans(
                        ClickableText(
                            text = String.format(
                                getString(R.string.body_text_election),
                                rules,
                                privacyPolicy,
                                electionLaw
                            ),
                            clickableParts = listOf(
                                ClickableText.ClickablePart(
                                    text = rules,
                                    onClick = {
                                        BrowserActivity
                                            .startBrowserWithHomeUp(
                                                this@CommentConfirmationFragment.context,
                                                getString(R.string.url_comment_rules),
                                                false
                                            )
                                    }
                                ),
                                ClickableText.ClickablePart(
                                    text = privacyPolicy,
                                    onClick = {
                                        BrowserActivity
                                            .startBrowserWithHomeUp(
                                                this@CommentConfirmationFragment.context,
                                                getString(R.string.url_privacy_policy),
                                                false
                                            )
                                    }
                                ),
                                ClickableText.ClickablePart(
                                    text = electionLaw,
                                    onClick = {
                                        BrowserActivity
                                            .startBrowserWithHomeUp(
                                                this@CommentConfirmationFragment.context,
                                                getString(R.string.url_election_law),
                                                false
                                            )
                                    }
                                )
                            )
                        )
                    )
                }
            }
            // The texts keep their layout defaults, since the activity is closing.
            ConfirmationType.NONE -> {
                activity?.finish()
            }
        }
    }

    /**
     * The view argument is unused; popping the parent manager's back stack shows the previous
     * fragment if an entry exists.
     */
    private fun goBack(view: View) {
        parentFragmentManager.popBackStack()
    }

    private fun finishActivity(view: View) {
        activity?.finish()
    }

    /**
     * The type is passed through the fragment arguments; `NONE` is also the fallback for a missing
     * or unreadable value.
     */
    enum class ConfirmationType {
        UNPLEASANT_USER,
        ELECTION,
        NONE
    }

    companion object {
        /**
         * The key is used both when `newInstance` writes the argument and when `onViewCreated`
         * reads it, so the two must stay the same.
         */
        private const val KEY_CONFIRMATION_TYPE = "confirmationType"

        /**
         * The type is put in the arguments rather than a field, so the fragment still finds it
         * after being recreated.
         */
        fun newInstance(
            type: ConfirmationType
        ): CommentConfirmationFragment {
            return CommentConfirmationFragment().apply {
                arguments = bundleOf(
                    KEY_CONFIRMATION_TYPE to type
                )
            }
        }
    }
}
