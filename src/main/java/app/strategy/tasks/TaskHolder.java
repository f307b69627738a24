/*
 * Shared static state: a default a_2 built with 3, a private list, and a volatile array that
 * starts empty.
 */
package app.strategy.tasks;

import java.util.ArrayList;
import java.util.List;

import cn.thinkingdata.strategy.task.a_2;

public abstract class TaskHolder {
    
    public static final a_2 defaultTask = new a_2(3);
    
    private static List timeControllableList = new ArrayList<>();

    public static volatile a_2[] taskArray = new a_2[] {};

}
