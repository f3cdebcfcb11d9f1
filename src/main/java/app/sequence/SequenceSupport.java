/*
 * Concrete empty subclass of AbstractSequence that inherits its behaviour unchanged.
 */
package app.sequence;

import base.AbstractSequence;

public class SequenceSupport extends AbstractSequence {
}
