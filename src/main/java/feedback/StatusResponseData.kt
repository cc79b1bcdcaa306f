package feedback

/**
 * The status response under the names its listeners read: bl says whether blocking is offered,
 * en whether the enquete is.
 */
typealias StatusResponseData = FeedbackApiStatusResponseData

val StatusResponseData.blockEnabled: Boolean?
  get() = bl

val StatusResponseData.enqueteEnabled: Boolean?
  get() = en
