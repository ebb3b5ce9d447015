package rf.netelega.app.ui.screens

import androidx.compose.foundation.background
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.ClipOp
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.clipRect
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlin.math.roundToInt
import rf.netelega.app.R

/**
 * The "default" theme tiles the web background image over the whole area, each tile 0.8 of the
 * width wide with the image's aspect ratio, phased so one tile sits centered. Other themes keep
 * their flat fill.
 */
@Composable
fun Modifier.webChatBackground(theme: String): Modifier {
    if (theme != "default") return background(chatTheme(theme))
    val bitmap = ImageBitmap.imageResource(R.drawable.chat_web_background)
    return drawBehind {
        // At least 1 px so the tiling loops always advance, even for a zero-size area.
        val tileWPx = (size.width * 0.8f).roundToInt().coerceAtLeast(1)
        // Height follows the image's aspect ratio: a 1000 px area gives 800 px tiles, and a
        // 400x600 image gives 1200 px height.
        val tileHPx = (bitmap.height.toFloat() * tileWPx / bitmap.width).roundToInt().coerceAtLeast(1)
        val phaseXPx = ((size.width - tileWPx) / 2f).roundToInt()
        val phaseYPx = ((size.height - tileHPx) / 2f).roundToInt()
        // Keeps partial tiles at the edges inside the area.
        clipRect(0f, 0f, size.width, size.height, ClipOp.Intersect) {
            var y = phaseYPx
            // Step the centered phase back to 0 or above the top so the first row covers the top
            // edge.
            while (y > 0) y -= tileHPx
            while (y < size.height) {
                var x = phaseXPx
                while (x > 0) x -= tileWPx
                while (x < size.width) {
                    drawImage(bitmap, dstOffset = IntOffset(x, y), dstSize = IntSize(tileWPx, tileHPx))
                    x += tileWPx
                }
                y += tileHPx
            }
        }
    }
}
