package com.sun.portal.wireless.taglibs.cal;

public abstract class TaskCommandTag extends CalCommandTag {

    /**
     * release sets this to null, and the delete and store tags reject a null modifier.
     */
    private String modifier = "THIS_INSTANCE";

    /**
     * Obtains the value of the modifier as a string
     * 
     * @return the modifier value of this TaskCommandTag
     */

    public String getModifier() {
        return modifier;
    }

    /**
     * Obtains the value of the modifier to use for the given task
     * 
     * @return the modifier value of this TaskCommandTag
     */

    public String getModifierValue(TaskBean task) {
        // The task is not used here. Subclasses may override this to choose a value per task.
        return modifier;
    }

    public TaskBean findTask() {
        TaskBean task = null;
        // A named page attribute takes precedence over an enclosing TaskTag. The result is null
        // when neither is present.
        if (name != null) {
            task = (TaskBean) pageContext.getAttribute(name);
        } else {
            TaskTag tag = (TaskTag) findAncestorWithClass(this, TaskTag.class);
            if (tag != null) {
                task = (TaskBean) tag.getBean();
            }
        }
        return task;
    }

    /**
     * Release all allocated resources.
     */

    public void release() {
        super.release();
        modifier = null;
    }

}
