// Stand-in for the Firebase SDK object com.google.firebase.ktx.Firebase (firebase-common-ktx), written for
// this build because no registry here serves Firebase. The SDK's products hang extension properties on it.
package com.google.firebase.ktx

object Firebase
