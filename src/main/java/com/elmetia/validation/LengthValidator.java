package com.elmetia.validation;

/**
 * profile: LengthValidator is a implemented interface class of interface, determine the data length<br>
 *     ei. input "123", if the expect length is 5, isValid return false, if expect length is 3, isValid return true
 *
 * @see Validator
 */
public class LengthValidator implements Validator
{

    /**
     * minimum length of expectation data
     */
    private int minLength = 0;

    /**
     * maximum length of expectation data
     */
    private int maxLength = 0;

    /**
     * fixed length of expectation data<br>
     *     if the exactLength is not 0, minLength and maxLength are ignored<br>
     *         in currently situation, the length of expectation data should be exactLength
     */
    private int exactLength = 0;

    /**
     * constructor of length validator by fixed length of data
     *
     * @param length the fixed length of expectation
     */
    public LengthValidator(int length)
    {
        // exactLength 0 means range mode, so LengthValidator(0) places no bounds on length.
        exactLength = length;
    }

    /**
     * constructor of length validator by minimum and maximum length
     * @param min minimum length of expectation data
     * @param max maximum length of expectation data
     */
    public LengthValidator(int min, int max)
    {
        minLength = min;
        maxLength = max;
    }

    /**
     * determine whether the data is valid or not by its length
     *
     *
     * @param data the data which is from target
     * @param extra additional parameter which currently could be neglected
     * @return return boolean value whether the data is valid or not, true stands for data is valid, otherwise false stands for invalid
     */
    @Override
    public boolean isValid(Object data, Object extra) {
        boolean valid = false;
        // Null is invalid even when no bounds are set.
        if (data != null) {
            String strContent = data.toString();
            // Length counts UTF-16 chars, not code points.
            int length = strContent.length();
            if (this.exactLength != 0) {
                valid = length == this.exactLength;
            } else {
                // A bound of 0 means that side is open. With (3, 0), "ab" is invalid and "abcdef"
                // is valid. With (0, 5), "" is valid.
                boolean largeThanMin = this.minLength == 0 ? true : length >= this.minLength;
                boolean lessThanMax = this.maxLength == 0 ? true : length <= this.maxLength;
                valid = (largeThanMin) && (lessThanMax);
            }
        }
        return valid;
    }
}
