package com.sun.portal.wireless.taglibs.cal;

import com.sun.comclient.calendar.DateTime;
import com.sun.comclient.calendar.VTodo;
import com.sun.portal.wireless.taglibs.base.Util;

public class TaskBean extends SchedulingBean implements Comparable {

    private VTodo theTask;

    /**
     * Set only through setDueTimeField. isValidDueDate also clears it.
     */
    private boolean isDueTime = false;

    public TaskBean(VTodo task) {
        super(task);
        theTask = task;
    }

    public VTodo getTask() {
        return theTask;
    }

    public DateTime getDueDate() throws Exception {

        return theTask.getDueTime();
    }

    /**
     * Determine if a given task has a valid due date
     * 
     * @return boolean isValidDueDate()
     * @exception Exception
     */

    public boolean isValidDueDate() throws Exception {
        // Side effect: a task without a due time has its isDueTime flag cleared.
        if (theTask.getDueTime() != null) {
            return true;
        } else {
            setDueTimeField("false");
            return false;
        }
    }

    public boolean isDueTime() {
        return isDueTime;
    }

    public void setDueTimeField(String isdue) {
        // "true" in any case sets the flag, and any other value clears it. A null argument throws
        // NullPointerException.
        if (isdue.equalsIgnoreCase("true")) {
            isDueTime = true;
        } else {
            isDueTime = false;
        }
    }

    public void setStatus(String status) throws Exception {
        if (status != null) {
            theTask.setStatus(status.trim());
        }
    }

    public String getDueTimeField() throws Exception {

        // Throws NullPointerException when the task has no due time.
        return theTask.getDueTime().toString();
    }

    public void setDueDate(DateTime dtDue) throws Exception {
        // The start is set to the due date as well.
        theTask.setStart(dtDue);
        theTask.setDueTime(dtDue);
    }

    public boolean isCompleted() {
        try {
            // A failure counts as not completed.
            return theTask.isCompleted();
        } catch (Exception e) {
            return false;
        }
    }

    public String toString() {
        return theTask.toString();
    }

    public Object getID() throws Exception {
        return theTask.getID();
    }

    /**
     * Check if a given task is past its due time and not completed
     * 
     * @return boolean isOverDue()
     */
    public boolean isOverDue() {
        boolean taskOverdue = false;
        // Overdue is judged against a freshly constructed DateTime, not against any displayed day.
        DateTime dt = new DateTime();
        try {
            DateTime taskDT = theTask.getDueTime();
            if (taskDT == null) {
                return taskOverdue;
            } else if (taskDT.before(dt) && (!isCompleted())) {
                taskOverdue = true;
            }
        } catch (Exception e) {
            Util.logError("TaskBean.isOverDue(): ", e);
        }
        return taskOverdue;
    }

    /*
     * Compares two TaskBeans by due date for sorting purposes
     * 
     * @param Object
     */
    public int compareTo(Object o) {
        // Orders by due date, then by ID; a task without a due date sorts after one with it. The
        // result is 0 only for equal due dates and IDs, so a TreeSet keeps every stored task.
        int result = -1;
        try {
            if (o instanceof TaskBean) {
                TaskBean taskObj = (TaskBean) o;
                result = TIME_ORDER.compare(getDueDate(), taskObj.getDueDate());
                if (result == 0) {
                    result = getUid().compareTo(taskObj.getUid());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return result;
    }

}
