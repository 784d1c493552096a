/*
 * Robolectric tests drive MainActivity's Compose tree and check the hub from outside: the text
 * shown, the VIEW intent each tap starts, the toasts and the view model's logs. Helpers find the
 * one text field by its set-text action, tap a tile by its label and then wait for idle. They read
 * started activities from the application's shadow. Tests that change the manufacturer do so
 * before the first tap, because the maker lookup reads Build.MANUFACTURER at tap time.
 */
package com.example.myapp

import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.printToString
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AppHubScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * A getter, so each use takes the shadow of the current application instead of one captured
     * when the test object was built.
     */
    private val app get() = shadowOf(ApplicationProvider.getApplicationContext<android.app.Application>())

    private fun type(text: String) = rule.onNode(hasSetTextAction()).performTextInput(text)

    private fun tap(store: String) {
        rule.onNodeWithText(store).performClick()
        // Waiting lets the click's recomposition, intent and toast settle before any assertion
        // reads them.
        rule.waitForIdle()
    }

    private fun assertOpened(uri: String) {
        // Each call removes the intent it returns, so a later assertNull checks that nothing else
        // was started.
        val intent = app.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals(uri, intent.dataString)
    }

    private fun storeLogs() = ShadowLog.getLogsForTag("AppHubViewModel")

    @Test
    fun opensOnTheHub() {
        println(rule.onRoot().printToString(Int.MAX_VALUE)) // the README's start command shows this
        listOf("App Inspector Store", "Search for Snapchat everywhere...", "STEP 2: CLICK A STORE TO SEARCH", "▶️")
            .forEach { rule.onNodeWithText(it).assertExists() }
        // The top edges are in root coordinates: equal tops mean the same row, and a larger top
        // means lower on screen.
        val top = { name: String -> rule.onNodeWithText(name).fetchSemanticsNode().boundsInRoot.top }
        assertEquals(top("Play Store"), top("Amazon Appstore"))
        assertTrue(top("F-Droid") > top("Play Store"))
    }

    @Test
    fun typingFillsTheFieldAndClearEmptiesIt() {
        // The clear icon exists only while the field holds text.
        rule.onNodeWithContentDescription("Clear Search").assertDoesNotExist()
        type("snap chat")
        rule.onNodeWithText("snap chat").assertExists()
        rule.onNodeWithContentDescription("Clear Search").performClick()
        rule.onNodeWithText("snap chat").assertDoesNotExist()
        rule.onNodeWithContentDescription("Clear Search").assertDoesNotExist()
    }

    @Test
    fun searchKeyOpensPlayStoreWebSearch() {
        type("snap chat")
        // The search key with no tile tapped opens the Play web search, and the space is encoded
        // as %20 rather than +.
        rule.onNode(hasSetTextAction()).performImeAction()
        assertOpened("https://play.google.com/store/search?q=snap%20chat")
    }

    @Test
    fun tappingAStoreOpensItsEncodedSearchAndLogsIt() {
        // The ampersand must come out as %26 so it cannot split the query parameter.
        type("snap chat&co")
        tap("Play Store")
        assertOpened("market://search?q=snap%20chat%26co")
        assertTrue(storeLogs().single().msg.contains("Play Store"))
    }

    @Test
    fun storeWithoutAnAppShowsToastAndLogsNothing() {
        // With this set, startActivity fails when no activity resolves the intent, which leads to
        // the "No app found" toast. The empty log shows a store is logged only after its intent
        // starts.
        app.checkActivities(true)
        type("snap")
        tap("Amazon Appstore")
        assertEquals("No app found for Amazon Appstore", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
        assertTrue(storeLogs().isEmpty())
    }

    @Test
    fun tappingAStoreWithEmptyFieldOnlyPrompts() {
        // With an empty field, the tap only shows the prompt and starts no intent.
        tap("Play Store")
        assertEquals("Please type an app to search.", ShadowToast.getTextOfLatestToast())
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun makerTileBecomesTheMakersStore() {
        // The first tap only swaps the tile, with no intent, toast or log; the second tap uses the
        // Galaxy Store scheme.
        ShadowBuild.setManufacturer("samsung")
        type("snap")
        tap("Phone Maker Store")
        assertNull(app.nextStartedActivity)
        assertNull(ShadowToast.getLatestToast())
        assertTrue(storeLogs().isEmpty())
        rule.onNodeWithText("Phone Maker Store").assertDoesNotExist()
        tap("Galaxy Store")
        assertOpened("samsungapps://SearchResult/?searchKeyword=snap")
    }

    @Test
    fun makerWithoutAStoreKeepsTheTile() {
        // A maker name that is not in the map keeps the generic tile after the tap.
        ShadowBuild.setManufacturer("Nokia")
        type("snap")
        tap("Phone Maker Store")
        rule.onNodeWithText("Phone Maker Store").assertExists()
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun fireOsBadgeOnlyOnAmazonDevices() {
        rule.onNodeWithText("Fire OS").assertDoesNotExist()
        ShadowBuild.setManufacturer("Amazon")
        // The manufacturer changes after the first composition, so the activity is recreated for
        // the badge to read the new value.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Fire OS").assertExists()
    }
}
