/*
 * Builds the navigation host, which starts at the splash route and maps four routes to their
 * screens. Every screen gets the same navigation lambda. That lambda goes to a NavItem's route
 * after popping that route's existing entry and everything above it. The difficulty and game
 * routes declare typed arguments, which are read back from each back stack entry.
 */
package org.dorralin.brainpuzzle.ui.navigation

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.PopUpToBuilder
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import org.dorralin.brainpuzzle.ui.screen.DifficultySelectionScreen
import org.dorralin.brainpuzzle.ui.screen.SplashScreen
import org.dorralin.brainpuzzle.ui.screen.StageSelectionScreen

/**
 * The target route's existing entry is popped too, so navigating back to Stage builds a fresh
 * entry whose view model reads the current score.
 */
val NavigationGraphPopUpBlock: PopUpToBuilder.() -> Unit = { inclusive = true }

@Composable
fun NavigationGraph(navController: NavHostController) {
    val navigation: (NavItem) -> Unit = { navItem ->
        navController.navigate(navItem.screenRoute) {
            // If the route isn't on the back stack, nothing is popped before navigating.
            popUpTo(navItem.screenRoute, NavigationGraphPopUpBlock)
            launchSingleTop = true
        }
    }

    NavHost(navController = navController, startDestination = NavItem.Splash.screenRoute) {
        composable(NavItem.Splash.screenRoute) {
            SplashScreen(navigation)
        }
        composable(NavItem.Stage.screenRoute) {
            StageSelectionScreen(navigation)
        }
        // A missing url argument reaches the screen as an empty string.
        composable(
            NavItem.Difficulty().screenRoute,
            arguments = listOf(navArgument("url") { type = NavType.StringType })
        ) { backStackEntry ->
            DifficultySelectionScreen(navigation, backStackEntry.arguments?.getString("url").orEmpty())
        }
        // The game route takes url plus integer piece and point arguments;
        // NavGraphRouteContent(navController) returns the content, which is then called with the
        // entry.
        composable(
            NavItem.Game().screenRoute,
            arguments = listOf(
                navArgument("url") { type = NavType.StringType },
                navArgument("piece") { type = NavType.IntType },
                navArgument("point") { type = NavType.IntType },
            )
        ) { backStackEntry ->
            NavGraphRouteContent(navController)(backStackEntry)
        }
    }
}
