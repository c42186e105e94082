/*
 * Hosts the app through Flutter's default activity, with nothing overridden.
 */
package com.welranix.welranix_pro

import io.flutter.embedding.android.FlutterActivity

class MainActivity: FlutterActivity() {

}
