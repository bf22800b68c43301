package com.elmetia.validation;

/**
 * profile: Validator is a interface which is able to determine the whether data is valid
 *
 */
public interface Validator
{
    /**
     * the interface method which determine the data is valid or not<br>
     *     the implementation of this method should implement in class of validator <br>
     *         this method is invoked by TextViewValidator or other checking class which is inherent from ValidationTarget.
     *
     *
     * @param data the source data which is invoked by TextViewValidator or other checking class for validator detection.
     * For example, TextViewValidator set the parameters is content of text view which can be used as string to validate check by validators
     * @param args this is an unused parameter
     * @return return boolean value represent the data is valid or not.
     * The value true stands for the data is valid, while false stands for data isn't valid.
     */
    public boolean isValid(Object data, Object args);
}
