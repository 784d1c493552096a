/*
 * Builds a two-column Compose grid with a title, a search field, an instruction label and one
 * tappable tile per store, all read from AppHubViewModel. The search text and the store list are
 * flows collected as state, and every edit goes back through onSearchTextChange. The field shows
 * only what the view model emits next. Pressing the keyboard's search action opens a Play Store
 * web search for the text, with the text escaped by Uri.encode, so "snap chat" becomes
 * "snap%20chat". Tapping a tile launches that store's search URL through an ACTION_VIEW intent and
 * logs the click, or hands the store to the view model when it has no scheme.
 */
package com.example.myapp

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Clear
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel

/**
 * The default view model comes from viewModel(), scoped to the nearest ViewModelStoreOwner, so a
 * recreated screen gets the same instance and keeps its search text; a caller can pass its own
 * instance instead.
 */
@Composable
fun AppHubScreen(
    viewModel: AppHubViewModel = viewModel()
) {
    // collectAsState recomposes the screen on each emission, and the click lambdas below read
    // searchText as of the latest recomposition.
    val searchText by viewModel.searchText.collectAsState()
    val stores by viewModel.appStores.collectAsState()
    // The Activity-level context is needed both for startActivity and for the toasts shown on
    // failed or empty searches.
    val context = LocalContext.current
    // The keyboard controller can be null when no software keyboard is available, which is why it
    // is called with ?. below.
    val keyboardController = LocalSoftwareKeyboardController.current

    // --- BIG APP COLOR PALETTE ---
    val BigAppGreen = Color(0xFF00FF85)
    // These colors are plain locals, so they are rebuilt on every recomposition rather than taken
    // from the Material theme.
    val BigAppBackground = Color(0xFF0F111A)
    val BigAppCardBackground = Color(0xFF1A1C29)
    val BigAppTextWhite = Color.White

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = BigAppBackground
    ) {
        // With a fixed count of 2, store tiles fill two per row, while the three leading items
        // span both columns to take the full width.
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.fillMaxSize(),
            contentPadding = PaddingValues(bottom = 24.dp), // Give extra space at the bottom
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // --- 1. TITLE ---
            item(span = { GridItemSpan(2) }) {
                HeaderBanner(
                    title = "App Inspector Store",
                    isOn = null,
                    isPreviousButtonVisible = false,
                    isNextButtonVisible = false
                )
            }

            // --- 2. SEARCH BAR ---
            item(span = { GridItemSpan(2) }) {
                // The field is controlled: typing calls onSearchTextChange, and the visible value
                // only changes once the view model emits a new searchText.
                OutlinedTextField(
                    value = searchText,
                    onValueChange = { viewModel.onSearchTextChange(it) },
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp)
                        .border(1.dp, BigAppGreen.copy(alpha = 0.5f), RoundedCornerShape(24.dp)),
                    placeholder = { Text("Search for Snapchat everywhere...") },
                    leadingIcon = {
                        Icon(
                            imageVector = Icons.Default.Search,
                            contentDescription = null,
                            tint = BigAppGreen
                        )
                    },
                    trailingIcon = {
                        if (searchText.isNotEmpty()) {
                            // Clearing goes through the same view model path as typing, and the
                            // button exists only while the text is non-empty.
                            IconButton(onClick = { viewModel.onSearchTextChange("") }) {
                                Icon(
                                    imageVector = Icons.Default.Clear,
                                    contentDescription = "Clear Search",
                                    tint = BigAppTextWhite.copy(alpha = 0.7f)
                                )
                            }
                        }
                    },
                    shape = RoundedCornerShape(24.dp),
                    colors = OutlinedTextFieldDefaults.colors(
                        focusedTextColor = BigAppTextWhite,
                        unfocusedTextColor = BigAppTextWhite,
                        focusedContainerColor = BigAppCardBackground,
                        unfocusedContainerColor = BigAppCardBackground,
                        focusedBorderColor = BigAppGreen,
                        unfocusedBorderColor = Color.Transparent
                    ),
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(
                        onSearch = {
                            // Open a Play Store search for the typed text
                            val playStoreUrl = "https://play.google.com/store/search?q=${Uri.encode(searchText)}"
                            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(playStoreUrl))
                            context.startActivity(intent)
                            keyboardController?.hide()
                        }
                    )
                )
            }

            // --- 3. HEADER ---
            item(span = { GridItemSpan(2) }) {
                // A static full-width label; it does not depend on any state.
                Text(
                    "STEP 2: CLICK A STORE TO SEARCH",
                    modifier = Modifier.padding(horizontal = 20.dp),
                    color = BigAppGreen,
                    fontWeight = FontWeight.ExtraBold,
                    letterSpacing = 2.sp,
                    style = MaterialTheme.typography.labelLarge
                )
            }

            // --- 4. LIST OF STORES ---
            items(stores, key = { it.name }) { appStore ->
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(48.dp)
                        .background(BigAppCardBackground, RoundedCornerShape(8.dp))
                        .clickable {
                            // The empty-text check runs before anything else, so no store is
                            // opened or logged without a query. Tiles are keyed by store name, and
                            // LazyVerticalGrid rejects duplicate keys, so names must be unique
                            // within the list.
                            if (searchText.isNotEmpty()) {
                                // A non-empty scheme means the store can be opened directly from
                                // its search URL; an empty one falls through to the view model.
                                if (appStore.scheme.isNotEmpty()) {
                                    // The query is escaped here, so getSearchUrl receives text
                                    // that is already encoded and safe to place in a URL.
                                    val encodedQuery = Uri.encode(searchText)
                                    val urlString = appStore.getSearchUrl(encodedQuery)

                                    // startActivity throws ActivityNotFoundException when no
                                    // installed app handles the URI, and the catch turns that into
                                    // a toast. Because logging comes after startActivity, a click
                                    // is logged only when the launch did not throw.
                                    try {
                                        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
                                        context.startActivity(intent)
                                        // Log the store click
                                        viewModel.logAppStoreClick(appStore.name)
                                    } catch (e: Exception) {
                                        // The toast names the store so the user can tell which
                                        // tile had no handler.
                                        Toast
                                            .makeText(
                                                context,
                                                "No app found for ${appStore.name}",
                                                Toast.LENGTH_SHORT
                                            )
                                            .show()
                                    }
                                } else {
                                    // Stores without a scheme launch nothing here; what happens
                                    // next is left entirely to the view model.
                                    viewModel.getBrandedStore(appStore)
                                }
                            } else {
                                // Shown for any tile tap while the search field is empty.
                                Toast
                                    .makeText(context, "Please type an app to search.", Toast.LENGTH_SHORT)
                                    .show()
                            }
                        },
                    contentAlignment = Alignment.CenterStart
                ) {
                    // The name Text takes weight(1f), so it absorbs the leftover width and pushes
                    // the optional badge to the tile's right edge.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // The icon is drawn from the store's emoji string.
                        AppStoreIcon(iconEmoji = appStore.iconEmoji)

                        // Fixed gap between the icon and the store name.
                        Spacer(modifier = Modifier.width(16.dp))

                        Text(
                            text = appStore.name,
                            style = MaterialTheme.typography.bodyLarge.copy(
                                fontWeight = FontWeight.Bold
                            ),
                            color = BigAppTextWhite,
                            modifier = Modifier.weight(1f)
                        )

                        // Because && short-circuits, isFireTablet() is evaluated only for a tile
                        // whose name matches "Play Store" exactly, and it is checked again on each
                        // recomposition of that tile.
                        if (appStore.name == "Play Store" && isFireTablet()) {
                            // The spacer is added only alongside the badge, so other tiles get no
                            // extra trailing gap.
                            Spacer(modifier = Modifier.width(8.dp))
                            // RoundedCornerShape with an Int argument takes a percentage, so the
                            // badge corners scale with its size.
                            Box(
                                modifier = Modifier
                                    .background(BigAppGreen.copy(alpha = 0.8f), shape = RoundedCornerShape(20))
                                    .padding(horizontal = 8.dp, vertical = 4.dp)
                            ) {
                                // The black text on the green badge fill uses a fixed 10sp size,
                                // overriding labelMedium's default size.
                                Text(
                                    text = "Fire OS",
                                    style = MaterialTheme.typography.labelMedium.copy(fontSize = 10.sp),
                                    color = Color.Black
                                )
                            }
                        }
                    }
                }
            }
        }
    }
}
