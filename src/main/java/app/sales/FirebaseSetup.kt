/*
 * Keeps no state and has no behaviour; its constructor takes a FirebaseTokens argument and ignores
 * it.
 */
package app.sales

import app.push2.FirebaseTokens

class FirebaseSetup(
        @Suppress("UNUSED_PARAMETER") firebase: FirebaseTokens)
