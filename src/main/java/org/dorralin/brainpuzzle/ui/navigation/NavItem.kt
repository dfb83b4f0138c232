/*
 * Defines navigation destinations; each route is a fixed prefix plus slash-separated argument
 * segments.
 */
package org.dorralin.brainpuzzle.ui.navigation

sealed class NavItem(private val screen: String) {
    object Splash: NavItem("splash")
    object Stage: NavItem("stage")
    /**
     * The brace defaults make a no-argument instance yield the route pattern, e.g.
     * "difficulty/{url}", while real arguments yield a concrete route.
     */
    data class Difficulty(val url: String = "{url}"): NavItem("difficulty/$url")
    data class Game(val url: String = "{url}", val piece: String = "{piece}", val point: String = "{point}"): NavItem("game/$url/$piece/$point")
    val screenRoute get() = screen
}
