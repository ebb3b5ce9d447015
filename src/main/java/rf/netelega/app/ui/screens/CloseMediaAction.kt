/*
 * Exposes the view model's closeMedia as a plain no-argument callback through a bound reference.
 */
package rf.netelega.app.ui.screens

fun closeGalleryMedia(viewModel: ApiViewModel): () -> Unit = viewModel::closeMedia
