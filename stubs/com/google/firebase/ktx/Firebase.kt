// Stand-in for the Firebase SDK, which can't be had here: only the entry point the app calls.
package com.google.firebase.ktx

object Firebase
