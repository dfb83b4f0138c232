package org.dorralin.brainpuzzle

import android.graphics.Bitmap
import android.os.Looper
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.printToString
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start under Robolectric: `mvn test -Dtest=AppLauncher` (see README.md). Its name
 * matches no surefire pattern, so a plain `mvn test` skips it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp-port-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppLauncher {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun launch() {
        // Coil loads the stage images off the main thread; each shows with its size once loaded.
        composeRule.waitUntil(30_000) {
            // Under Robolectric, work posted to the main looper runs only when the looper is
            // idled. Without this line the condition could stay false.
            shadowOf(Looper.getMainLooper()).idle()
            val images = composeRule.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            // A clickable node of height 0 is an image still loading.
            images.isNotEmpty() && images.all { it.size.height > 0 }
        }
        // Prints the whole semantics tree at unbounded depth.
        println(composeRule.onRoot().printToString(maxDepth = Int.MAX_VALUE))
        File("target/screen.png").outputStream().use {
            // PNG is lossless, so the quality of 100 is ignored.
            composeRule.onRoot().captureToImage().asAndroidBitmap().compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    }
}
