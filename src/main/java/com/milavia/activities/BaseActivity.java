/*
 * Empty abstract AppCompatActivity subclass that AddEditGoalActivity and GoalDetailActivity
 * extend.
 */
package com.milavia.activities;

import android.support.v7.app.AppCompatActivity;

public abstract class BaseActivity extends AppCompatActivity {
}
