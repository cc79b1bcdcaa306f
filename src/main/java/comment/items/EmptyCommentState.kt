/*
 * A stateless singleton, so every use refers to the same instance.
 */
package comment.items

object EmptyCommentState
