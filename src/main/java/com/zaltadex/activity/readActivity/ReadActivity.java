package com.zaltadex.activity.readActivity;

/**
 * The txt reader as the shelf and the file pickers open it (extras "extra_coll_book" and
 * "extra_is_collected"); the screen itself is ReadTxtActivity.
 */
public class ReadActivity extends ReadTxtActivity {
}
