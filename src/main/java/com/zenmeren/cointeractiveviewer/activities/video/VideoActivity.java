package com.zenmeren.cointeractiveviewer.activities.video;

import com.zenmeren.cointeractiveviewer.activities.ActionBarBaseActivity;

public class VideoActivity extends ActionBarBaseActivity {
}
