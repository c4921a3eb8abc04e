/*
 * Constants grouped in ranges: 1 to 3 for page events, 51 to 54 for payload fields and 101 to 110
 * for event types, plus two string keys and nine event name strings named after types 101 to 109.
 */
package com.garlaren.ipdsdk.internal.events;

public interface EventCodes {
    String TASKS_KEY = "tasks";
    String POINTS_KEY = "points";

    int PAGE_CLOSE = 1;
    int PAGE_REWARD = 2;
    int PAGE_EVENT = 3;

    int PAYLOAD_TYPE = 51;
    int PAYLOAD_POINTS = 52;
    int PAYLOAD_TASKS = 53;
    int PAYLOAD_NAME = 54;

    int TYPE_NO_ENOUGH_POINTS = 101;
    int TYPE_EXPEND_POINTS = 102;
    int TYPE_TASK_FINISHED = 103;
    int TYPE_PLAY_LOTTERY = 104;
    int TYPE_PLAY_SURVEY = 105;
    int TYPE_PLAY_IDIOMS = 106;
    int TYPE_READ_NEWS = 107;
    int TYPE_PLAY_GAME = 108;
    int TYPE_SIGN_IN = 109;
    int TYPE_OTHER = 110;

    String EVENT_NO_ENOUGH_POINTS = "NoEnoughPoints";
    String EVENT_EXPEND_POINTS = "ExpendPoints";
    String EVENT_TASK_FINISHED = "TaskFinished";
    String EVENT_PLAY_LOTTERY = "PlayLottery";
    String EVENT_PLAY_SURVEY = "PlaySurvey";
    String EVENT_PLAY_IDIOMS = "PlayIdioms";
    String EVENT_READ_NEWS = "ReadNews";
    String EVENT_PLAY_GAME = "PlayGame";
    String EVENT_SIGN_IN = "SignIn";
}
