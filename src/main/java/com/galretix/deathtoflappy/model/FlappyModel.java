package com.galretix.deathtoflappy.model;

import com.galretix.deathtoflappy.Const;
import com.galretix.deathtoflappy.graphics.GraphicsActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

/**
 * Events added by anyone go to eventsBuffer and join gameEvents only after a processing pass. This
 * lets handlers add events while gameEvents is being iterated.
 */
public class FlappyModel {	
	private long pauseTime;
	private UserData userData;
	
	public GraphicsActivity activityContext = null;
	public long adTime = 0;
	
	private List<ModelEvent> gameEvents;
	private List<ModelEvent> eventsBuffer;
	protected List<ModelTimer> gameTimers;
	private int currentLevelState;
	private int score;
	private int speared;
	private int burned;
	private int smashed;
	private int birdsKilled;
	private int flaps;
	
	private LogicHelper logicHelper;
	private boolean isMenuUp;
		
	private Const.GAMESTATE gameState;
	private long gameTime;
	private long lastFrameTime;
	private World world;

	public FlappyModel(GraphicsActivity activityContext) {
		this.activityContext = activityContext;
		gameEvents = new ArrayList<ModelEvent>();
		eventsBuffer = new ArrayList<ModelEvent>();
		gameTimers = new ArrayList<ModelTimer>();
		userData = new UserData(activityContext);
		logicHelper = new LogicHelper();
		isMenuUp = false;
		
		userData.saveData();
		
		gameState = Const.GAMESTATE.MENU_SPLASH;
		gameTime = System.currentTimeMillis();
		adTime = System.currentTimeMillis();
	}
	
	//Initializes a single game run.
	private void initGame()
	{
		//Resets world info and models interactive
		clearGamePlayEvents();
		world = new World(this);
		// Timers are rebuilt per run. The trail timer fires every 25 ms.
		gameTimers = new ArrayList<ModelTimer>();
		ModelTimer trailTimer = new ModelTimer(Const.TIMER.FX_TRAIL, 25);
		gameTimers.add(trailTimer);
		setCurrentLevelState(Const.LEVEL_STATE_FIRST_TAP);
		gameTime = System.currentTimeMillis();
		// A new run starts paused, with pauseTime set so paused wall time is counted by
		// getGameTime.
		pauseTime = gameTime;
		lastFrameTime = 0;
		gameState = Const.GAMESTATE.PLAY_PAUSE;
		score = 0;
		flaps = 0;
		birdsKilled = 0;
		burned = 0;
		speared = 0;
		smashed = 0;
	}
	
	public World getWorld() {
		return world;
	}
	
	//Time when the ad was last shown.
	public void setAdTime()
	{
		adTime = System.currentTimeMillis();
	}
	
	/**
	 * The main loop of the game, separated into 3 parts:
	 * User Input
	 * Event Processing
	 * Game Logic
	 */
	public void looper(ModelInput userInput) {
		
		//Regardless of state user input can still be processed.
		processUserInput(userInput);
		
		switch(gameState)
		{
			case END:
			{
				//Clean up and then back to levels menu.
				clearEvents();
				setGameState(Const.GAMESTATE.MENU_LEVELS);
			}break;
			case INITGAME:
			{
				initGame();
			}break;
			//Paused
			case PLAY_PAUSE:
			{
				if (pauseTime == 0)
				{
					pauseTime = System.currentTimeMillis();
				}
				processEvents(userInput);
			}break;
			case PLAY:
			{
				processTimers();
				processEvents(userInput);
				processLogic();
			}break;
			case LEVELCOMPlETE:
			{
				processTimers();
				processEvents(userInput);
				processLogic();
			}break;
			default:
			{
				processEvents(userInput);
			}break;
		}
	}
	
	private void processUserInput(ModelInput userInput) {
		ModelHelper.processUserInput(this, userInput);
	}
	
	private void processTimers()
	{
        for (ModelTimer timer: gameTimers)
        {
                // Timers use the gameTime field, not getGameTime, so time spent paused is
                // excluded.
                if (timer.offerTrigger(gameTime))
                {
                	ModelHelper.processTimer(this, timer);
                }
        }
	}	
	
	public void clearEvents()
	{
		//Don't remove events that aren't supposed to be cleared!
		synchronized (this) {
		
			// Deactivated events stay queued. They are dropped without processing when they next
			// trigger.
			for (ModelEvent e: gameEvents)
			{
				if (e.isPausable() == false)
				{
					e.setActive(false);
				}
			}	
			for (ModelEvent e: eventsBuffer)
			{
				if (e.isPausable() == false)
				{
					e.setActive(false);
				}
			}
		}
	}
	
	public void clearGamePlayEvents()
	{
		synchronized (this) {		
			// Only effect events are removed; game events stay. The buffer is then merged so
			// nothing added earlier is lost.
			ListIterator<ModelEvent> itr = gameEvents.listIterator();
	        while (itr.hasNext()) {
	        	ModelEvent evt = itr.next();
	
	        	//Simple filter for removing events
	        	if (evt.eventType == Const.EVENT.FX_SMOKE || //Some of these should stay if pause menu is occuring. Just not during gameplay.
					evt.eventType == Const.EVENT.FX_FEATHER || 
					evt.eventType == Const.EVENT.FX_BLOOD || 
					evt.eventType == Const.EVENT.FX_BONE || 
					evt.eventType == Const.EVENT.FX_ROASTSMOKE || 
					evt.eventType == Const.EVENT.FX_COOK || 
					evt.eventType == Const.EVENT.FX_TRAIL ||
					evt.eventType == Const.EVENT.FX_FLAME) 
	        	{
	        		itr.remove();
	        	}
	        }			
			
			for (ModelEvent evt: eventsBuffer)
			{
				gameEvents.add(evt);
			}
			eventsBuffer.clear();
		}
	}
	
	//Events can change the states of our models. We cannot change our models mid iteration.
	private void processEvents(ModelInput userInput)
	{
		synchronized (this) {
	        ListIterator<ModelEvent> itr = gameEvents.listIterator();
	        while (itr.hasNext()) {
	        	ModelEvent evt = itr.next();
	        	
	        	// While paused, only pausable events are checked, against pauseTime. All others
	        	// wait untouched until play resumes.
	        	if (getGameState() == Const.GAMESTATE.PLAY_PAUSE)
	        	{
	        		//Pause events are event-time independent, so we need to handle our pause logic...
	        		if (evt.isPausable())
	        		{
	        			if (evt.offerTrigger(pauseTime))
	        			{
	        				ModelHelper.processEvent(this, userInput, evt);
	        				itr.remove();
	        			}
	        		}	    

	        	}
	        	else
	        	{
		        	if (evt.offerTrigger(gameTime))
		        	{
		        		if (evt.isActive()) {
		        			ModelHelper.processEvent(this, userInput, evt);
		        		}
			        	itr.remove();
		        	}
	        	}
	        }
	        
	        // Events added during handling are merged here and run no earlier than the next loop.
	        for (ModelEvent evt: eventsBuffer) {
	        	gameEvents.add(evt);
	        }
	        eventsBuffer.clear();
		}
	}
		
	//EventModel sinks and sources
	public void addEvent(ModelEvent evt)
	{
		synchronized (this) {
		
			if (evt != null)
			{
				if (getGameState() == Const.GAMESTATE.PLAY_PAUSE)
				{
					//Pause events are event-time independent, so we need to handle our pause logic...
					evt.setEventTime(pauseTime);
				}
				else
				{
					evt.setEventTime(gameTime);
				}
				
				eventsBuffer.add(evt);
			}
		}
	}	
	
	/**
	 * The logic processor processes logic in the game.
	 */
	private void processLogic() {		
		ModelHelper.processLogic(this);
	}

	public Const.GAMESTATE getGameState() {
		return gameState;
	}

	protected void setGameState(Const.GAMESTATE gameState) {
		this.gameState = gameState;
	}
	
	public long getGameTime() {
		//Includes the time elapsed since the pause started.
		if (pauseTime > 0)
		{
			// Example: gameTime 10000, paused at wall time 50000, now 50300 gives 10300.
			return gameTime + (System.currentTimeMillis() - pauseTime);
		}
		return gameTime;
	}
	
	public void setLastFrameTime(long ftime) {
		lastFrameTime = ftime;
	}
	
	public long getLastFrameTime() {
		return lastFrameTime;
	}
	
	public long getPauseTime() {
		return pauseTime;
	}
	
	public void setPauseTime(long pauseTime) {
		// Clearing the pause folds its length into gameTime. Setting a new non-zero value while
		// paused overwrites the start without folding.
		if (pauseTime == 0 && (this.pauseTime > 0))
		{
			//End of pause time, recalibrate time.
			gameTime = gameTime + (System.currentTimeMillis() - this.pauseTime);
		}
		this.pauseTime = pauseTime;
	}

	//Read-only views of the events.
	public List<ModelEvent> readGameEvents()
	{
		// These are live views, not copies, and reading them is not synchronized with the loop.
		return Collections.unmodifiableList(gameEvents);
	}

	public List<ModelEvent> readEventsBuffer()
	{
		return Collections.unmodifiableList(eventsBuffer);
	}

	public UserData getUserData() {
		return userData;
	}

	public int getCurrentLevelState() {
		return currentLevelState;
	}

	public void setCurrentLevelState(int currentLevelState) {
		this.currentLevelState = currentLevelState;
	}

	public boolean isMenuUp() {
		return isMenuUp;
	}

	public void setMenuUp(boolean isMenuUp) {
		this.isMenuUp = isMenuUp;
	}

	public int getSmashed() {
		return smashed;
	}

	public void setSmashed(int smashed) {
		this.smashed = smashed;
	}

	public int getSpeared() {
		return speared;
	}

	public void setSpeared(int speared) {
		this.speared = speared;
	}

	public int getBurned() {
		return burned;
	}

	public void setBurned(int burned) {
		this.burned = burned;
	}

	public int getBirdsKilled() {
		return birdsKilled;
	}

	public void setBirdsKilled(int birdsKilled) {
		this.birdsKilled = birdsKilled;
	}

	public int getFlaps() {
		return flaps;
	}

	public void setFlaps(int flaps) {
		this.flaps = flaps;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
