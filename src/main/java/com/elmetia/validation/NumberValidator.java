package com.elmetia.validation;

/**
 * profile: NumberValidator is sub class of implemented interface of validator,<br>
 * responsible to determine whether the input string is number or not<br>
 * this validator aims at verifying whether the target return string is a number<br>
 * for example, if the source data is "123456", it takes this string valid, while "abcdef" is invalid
 *
 *
 */
public class NumberValidator implements Validator
{

    /**
     * the validate mode: 1 parses the data as a long, 2 accepts digit characters only
     */
    private int mode;

    /**
     * constructor of number validator
     *
     * @param mode the validate mode whether digit or other number format
     */
    public NumberValidator(int mode)
    {
        this.mode = mode;
    }

    /**
     * determine whether the number validator is valid or not<br>
     *     this method is called when notify all enable controller or other classes<br>
     *         for example, TextViewValidator triggers the text changed event, then call the notify listeners method which is from ValidationTarget class<br>
     *             ValidationTarget class call Validator.isValid method to determine whether the data is valid or not
     *
     * @param source this parameter could be anything that validator need to check for validation detection<br>
     *     in the implement of our classes, it is usually string object which is returned by target class<br>
     *         subclass of ValidationTarget usually has implemented a valid method, this method could difference from different data type, or data format
     *
     * @param args additional parameter
     * @return returns boolean value represent the data is valid or not<br>
     *     the value true stands for the data is valid, false is invalid.
     */
    @Override
    public boolean isValid(Object source, Object args)
    {
    	// Null is always invalid, whatever the mode.
    	if(source != null)
        {
    		switch(mode)
            {
            // Mode 1: Long.parseLong accepts a leading sign, so "-12" is valid. "", "1.5" and
            // values beyond the long range are invalid.
            case 1:
                try
                {
                    Long.parseLong(source.toString());
                    return true;
                }catch(Exception e)
                {
                    // break leaves the switch and returns false. Without it, control would fall
                    // into mode 2.
                    break;
                }

            // Mode 2: only Character.isDigit characters pass, so "-12" is invalid. An empty string
            // passes because the loop never runs.
            case 2:
            	String s = source.toString();
            	int len = s.length();
            	for(int i=0; i<len; i++)
                {
            		if (!Character.isDigit(s.charAt(i)))
                    {
						return false;
					}
            	}
            	return true;

            // Any mode other than 1 or 2 rejects everything.
            default:
            	break;
            }
        }
    	return false;
    }
}
