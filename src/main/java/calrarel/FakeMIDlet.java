package calrarel;

import javax.microedition.midlet.MIDlet;

/**
 * Base class of the application's MIDlet: MicroEmulator runs it as a MIDlet.
 */
public abstract class FakeMIDlet extends MIDlet {
}
