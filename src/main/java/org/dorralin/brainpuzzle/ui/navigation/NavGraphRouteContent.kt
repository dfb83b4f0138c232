/*
 * Reads the url, piece and point arguments from a back stack entry and shows GameScreen with them,
 * giving it a callback that navigates to a chosen item's route.
 */
package org.dorralin.brainpuzzle.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import org.dorralin.brainpuzzle.ui.screen.GameScreen

class NavGraphRouteContent(
    private val navController: NavHostController,
) {

    @Composable
    operator fun invoke(backStackEntry: NavBackStackEntry) {
        val paramUrl: String? = backStackEntry.arguments?.getString("url")
        // Bundle.getInt gives 0 for a missing key, so piece and point are null only when the entry
        // has no arguments at all.
        val paramPiece: Int? = backStackEntry.arguments?.getInt("piece")
        val paramPoint: Int? = backStackEntry.arguments?.getInt("point")

        GameScreen(
            { navItem ->
                navController.navigate(navItem.screenRoute) {
                    // Pops back to an existing entry for the same route, so repeated navigation
                    // does not stack copies.
                    popUpTo(navItem.screenRoute, NavigationGraphPopUpBlock)
                    launchSingleTop = true
                }
            },
            imageUrl = paramUrl,
            piece = paramPiece,
            point = paramPoint,
        )
    }
}
