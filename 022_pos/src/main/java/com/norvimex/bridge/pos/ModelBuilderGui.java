/*
 * Extends the model builder contract with a factory for the tester model.
 */
package com.norvimex.bridge.pos;

import com.norvimex.bridge.pos.devices.ITesterModel;

public interface ModelBuilderGui extends ModelBuilder
{
    ITesterModel createTesterModel();
}
