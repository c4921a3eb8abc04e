package com.garlaren.ipdsdk.internal.events;

public interface EventCodes {
    String TASKS_KEY = "tasks";
    String POINTS_KEY = "points";

    int CODE_1 = 1;
    int CODE_2 = 2;
    int CODE_3 = 3;

    int CODE_51 = 51;
    int CODE_52 = 52;
    int CODE_53 = 53;
    int CODE_54 = 54;

    int CODE_101 = 101;
    int CODE_102 = 102;
    int CODE_103 = 103;
    int CODE_104 = 104;
    int CODE_105 = 105;
    int CODE_106 = 106;
    int CODE_107 = 107;
    int CODE_108 = 108;
    int CODE_109 = 109;
    int CODE_110 = 110;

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
