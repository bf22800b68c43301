package com.elmetia.validation;

import java.util.ArrayList;

/**
 * profile:<br>
 *     ValidationTarget manage a set of validator, which is responsible to provide source data with one or more validator<br>
 *     when validator find a data which is invalid, the isValid method will return false; otherwise, return true
 *
 */
public abstract class ValidationTarget
{

    /**
     * validator list which is able to validate the target
     */
    private ArrayList validators;

    /**
     * enable controller list which has added this target
     */
    private ArrayList listeners;

    /**
     * constructor of target
     */
    public ValidationTarget()
    {
        validators = new ArrayList();
        listeners = new ArrayList();
    }

    /**
     * add a validator to target
     *
     * @param validator the validator which is be added
     */
    public void addValidator(Validator validator)
    {
        // A validator already in the list (by equals) is not added again.
        int index = indexOfValidator(validator);
        if(index<0)
        {
            validators.add(validator);
        }
    }

    /**
     * add a enable controller listener to target
     *
     * @param controller the enable controller listener which is to be added
     */
    void addListener(EnableController controller)
    {
        // Each controller is registered once, so it gets one update per notifyListeners call.
        if(!listeners.contains(controller))
        {
            listeners.add(controller);
        }
    }

    /**
     * the interface to determine whether target is valid by all validators
     * the subclass should override this method to get source data
     *
     * @return boolean value represent valid or not
     */
    public abstract boolean isValid();

    /**
     * notify all controllers when target is changed
     */
    public void notifyListeners()
    {
        // isValid is evaluated again for each controller, and each receives the current result.
        ArrayList list = listeners;
        int count = list.size();
        for(int i=0; i<count; i++)
        {
            EnableController controller = (EnableController)list.get(i);
            controller.updateState(this, isValid());
        }
    }

    /**
     * remove the validator from target
     *
     * @param validator the validator which is to be removed
     */
    public void removeValidator(Validator validator)
    {
        // Does nothing if the validator is absent.
        validators.remove(validator);
    }

    /**
     * return the index of the specified validator
     *
     * @param validator specified validator
     * @return the index in validator list
     */
    public int indexOfValidator(Validator validator)
    {
        return validators.indexOf(validator);
    }

    /**
     * return the validators this target is hold
     *
     * @return return ArrayList type of value which is the list of validators that the target is hold
     */
    protected ArrayList getValidators()
    {
        // Returns the live list, not a copy, so changes here affect this target.
        return validators;
    }

    /**
     * clear all validators and listeners which is the target is hold
     */
    protected void release()
    {
        // After release both lists are null, and addValidator, addListener and notifyListeners
        // would throw. The null checks make a second release harmless.
        if(validators != null)
        {
            validators.clear();
            validators = null;
        }
        if(listeners != null)
        {
            listeners.clear();
            listeners = null;
        }
    }
}
