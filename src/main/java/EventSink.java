/**
 * Exposes a shared static instance whose methods all do nothing and whose boolean queries all
 * return false; instance must be assigned before GameplayScreen calls preload, play or pauseAll.
 */
public class EventSink 
 {
	static EventSink instance;
	EventSink() {}

    boolean isEnabled() 
     {return false;}
    boolean isPlaying() 
     {return false;}
    void release() {}
    void close() {}
    void reset() {}
    void pauseAll() {}
    void preload(int kind) {}
    void play(int kind) {}
    void onPause() {}
    void onResume() {}
    void startSession() {}
    void onEnterScreen() {}
    void onLeaveScreen() {}
    boolean canToggleFirst() 
     {return false;}
    boolean canToggleSecond() 
     {return false;}
}
