package com.elmetia.validation;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * profile:<br>
 *     EnableController is the organizer of target and validator.<br>
 *     It put the logic about component state together
 */
public abstract class EnableController
{

    /**
     * the state value stands for the all target's state in enable controller
     */
    private int state;

    /**
     * the target list that controller is holding
     */
    private ArrayList targets;

    /**
     * constructor of enable controller
     */
    public EnableController()
    {
        // Bit i of state is set while target i is invalid, so state == 0 means every target is
        // valid. Java masks int shifts to 5 bits, so target 32 shares bit 0.
        targets = new ArrayList();
    }

    /**
     * change the bit value specified by the index of target
     *
     * @param pos the index position in target list
     * @param enable true clears the bit (target valid), false sets it
     */
    private void setBit(int pos, boolean enable)
    {
        // indexOf gives -1 for a target not held here, and that target is ignored.
        if(pos == -1)
        {
            return;
        }

        if(enable)
        {
            // Example: state 0b101 with setBit(0, true) becomes 0b100.
            state = state & ~(1 << pos);
        }
        else
        {
            state = state | (1 << pos);
        }
    }

    /**
     * callback method when controller is disposed
     */
    protected void onDispose()
    {
    }

    /**
     * add a target from enable controller
     *
     * @param target targets which is want to add
     */
    public void addTarget(ValidationTarget target)
    {
        // Adding does not call applyEnabled. Call refresh to apply the new state.
        targets.add(target);
        target.addListener(this);
        // a newly added target counts as invalid until it reports otherwise
        state = state | (1 << (targets.size() - 1));
    }

    /**
     * update target state to controller by target and its state value
     *
     * @param target the target
     * @param enable the state value of target
     */
    protected void updateState(ValidationTarget target, boolean enable)
    {
        int idx = targets.indexOf(target);
        setBit(idx, enable);

        applyEnabled(state == 0);
    }

    /**
     * apply the combined state of all targets
     *
     * @param enabled true when every target is valid
     */
    protected abstract void applyEnabled(boolean enabled);

    /**
     * re-evaluate every target and apply the combined result
     */
    public void refresh()
    {
        // Bits follow list order, the same order that indexOf uses in updateState.
        int idx = 0;
        for(Iterator iterator = targets.iterator(); iterator.hasNext();)
        {
            ValidationTarget target = (ValidationTarget)iterator.next();
            setBit(idx, target.isValid());
            idx++;
        }

        applyEnabled(state == 0);
    }

    /**
     * dispose enable controller, with clear all targets which it is holding
     */
    public void dispose()
    {
        // onDispose runs while the targets are still held. Each target is then released and the
        // list is dropped, so a second dispose skips the loop.
        onDispose();

        if(targets != null)
        {
            for(Iterator iterator = targets.iterator(); iterator.hasNext();)
            {
                ValidationTarget target = (ValidationTarget)iterator.next();
                target.release();
            }

            targets = null;
        }
    }
}
