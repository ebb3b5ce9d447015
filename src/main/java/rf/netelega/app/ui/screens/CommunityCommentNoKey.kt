/*
 * Key function that gives every item a null key.
 */
package rf.netelega.app.ui.screens

object CommunityCommentNoKey : (Any?) -> Nothing? {
    override operator fun invoke(item: Any?): Nothing? =
        null

}
