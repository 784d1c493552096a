/*
 * The entry activity sets its Compose content to AppHubScreen inside MaterialTheme, whose
 * typography HeaderBanner reads for its title style.
 */
package com.example.myapp

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme

/** The app's start: the hub screen in a Material theme. */
class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                AppHubScreen()
            }
        }
    }
}
