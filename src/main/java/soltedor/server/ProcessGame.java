package soltedor.server;

import soltedor.ai.AIDelegator;
import soltedor.std.GameEngine;
import soltedor.std.GameUtilities;
import soltedor.std.Player;
import soltedor.std.importer.ImportGameEngine;
import soltedor.std.importer.ImportOrders;
import soltedor.util.PlayerContainer;
import soltedor.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * This class is used to process the game orders and output the next game file.
 *
 */
public class ProcessGame {


	/**
	 * This is the main method to process a game.  It will call the overloaded
	 * process(File, boolean, boolean) method with forceProcess set to false and
	 * sendMail set to true.  This results in the orders file being processed only
	 * if all player orders are present.
	 *
	 * @param pathName is a File object representing the game to be processed.
	 */
	public static void process(File pathName) {
		process(pathName, false, true);
	}


	/**
	 * This is the main method to process a game.  It will call the overloaded
	 * process(File, boolean, boolean) method with the sendMail argument<br>
	 * set to <code>true</code>.<br>
	 *
	 * @param pathName is a File object representing the game to be processed.
	 * @param forceProcess is a boolean value used to force (<code>true</code>) or not<br>
	 * process (<code>false</code>) the game orders.  If <code>false</code> is selected, the<br>
	 * game will only be processed if all player orders are present.<br>
	 */
	public static void process(File pathName, boolean forceProcess) {
		process(pathName, forceProcess, true);
	}


	/**
	 * This is the main method to process a game.  Depending on the state of the game,
	 * a new game file (and possibly reports) will be generated.<br>
	 * <br>
	 * As the tasks of processing the game unfolds (make sure all conditions are satisfied,<br>
	 * process the player orders, etc.), messages will be written to the System.out<br>
	 * print stream.<br>
	 * <br>
	 * If the sendMail argument is <code>true</code> the game files are sent using the<br>
	 * sendAllFiles method of the game.  If this argument is <code>false</code>, the<br>
	 * game files are written using the writeAllFiles method of the game.<br>
	 *
	 * @param pathName is a File object representing the game to be processed.
	 * @param forceProcess is a boolean value used to force (<code>true</code>) or not<br>
	 * process (<code>false</code>) the game orders.  If <code>false</code> is selected, the<br>
	 * game will only be processed if all player orders are present.<br>
	 * @param sendMail is a boolean value used to send game files (<code>true</code>)<br>
	 * instead of only writing them (<code>false</code>).<br>
	 */
	public static void process(File pathName, boolean forceProcess, boolean sendMail) {
		GameEngine game;
		ImportOrders io;
		String canonicalPath = null;
		String gameName = null;
		boolean skipFinal = false;
		boolean combatTurn = false;
		boolean initialScenario = false;

		String sep = System.getProperty("line.separator");
		System.out.println(sep + "=== SolteDor Game Processor ===");

		Date cTime = new Date();
		long sTime = cTime.getTime();

		try {
		    canonicalPath = pathName.getCanonicalPath();
		    gameName = getGameName(canonicalPath);
		} catch (Exception e) {
		    System.err.println("Unable to obtain the canonical path! " + e);
			return;
		}
		if(null == gameName) {
			System.out.println("No game file found in this directory!");
			return;
		}

        // obtain a list of game file names
        String[] fileNames = pathName.list();

		// obtain the current turn number given the file names
        int turnNumber = getGameTurn(fileNames);
		if(turnNumber < 0) {
			initialScenario = true;
		}

		System.out.println("Game:       " + gameName);
		if(initialScenario) {
			System.out.println("Initial scenario processing");
		} else {
			System.out.println("Turn:       " + turnNumber);
		}

        // obtain the current game file name - also returns combat status
        String gameFile = getLatestGameFile(gameName, turnNumber, fileNames);
		// A turn with no movement file falls back to the combat file name, so "Combat" in the name
		// means the turn is waiting on combat orders for the same turn number.
		if(gameFile.indexOf("Combat") != -1) {
			skipFinal = true;
		}

		// read the game file
		game = null;
		ImportGameEngine ige = new ImportGameEngine();
		try {
			game = ige.readGameEngine(new File(canonicalPath, gameFile));
		} catch (Exception e) {
			System.out.println("Failed to read: " + gameFile + sep + e);
			e.printStackTrace();
			return;
		}
		// With no turn files yet, the scenario file is only written out as movement-phase files,
		// with no orders read and no phases run.
		if(initialScenario) {
			combatTurn = true;
			game.setCombatPhase(false);
			if(sendMail) {
				game.sendAllFiles(combatTurn, canonicalPath);
			} else {
				game.writeAllFiles(combatTurn, canonicalPath);
			}
			System.out.println(sep + "Initial game files written.");
			cTime = new Date();
			long eTime = cTime.getTime();
			long deltaTime = eTime - sTime;
			System.out.println("=== End:   " + deltaTime + " ms" + sep );
			return;
		}

		// have game file, search for player orders, consider alt name
		// check if player is dead
		// this is the first pass - only need to know if files are present for alive players
		// build ArrayList of players with boolean for alternate order naming
		ArrayList playerList = game.getPlayers();
		ArrayList searchList = new ArrayList();
		for(int i = 0; i < playerList.size(); ++i) {
			PlayerContainer pc = new PlayerContainer();
			Player p = (Player) playerList.get(i);
			pc.setId(p.getId());
			pc.setDead(p.isPlayerDead());
			pc.setRobot(p.isPlayerRobot());
			String oName = "";
			String altName = "";
            oName += gameName + "_";
            oName += "Turn";
            altName += gameName + "_";
            altName += "T";
			// Combat orders carry the current turn number, while movement orders carry the next
			// one, because the movement pass increments the game turn. For turn 3, combat orders
			// use 3 and movement orders use 4.
			if(skipFinal) {
				oName += StringUtils.turnNumber(turnNumber) + "_";
				oName += "Player" + pc.getId() + "_C_";
				oName += "CombatOrders.xml";
				altName += StringUtils.turnNumber(turnNumber) + "_";
				altName += "P" + pc.getId() + "_C_";
				altName += "COrders.xml";
			} else {
				oName += StringUtils.turnNumber(turnNumber + 1) + "_";
				oName += "Player" + pc.getId() + "_A_";
				oName += "MovementOrders.xml";
				altName += StringUtils.turnNumber(turnNumber + 1) + "_";
				altName += "P" + pc.getId() + "_A_";
				altName += "MOrders.xml";
			}
			pc.setOrdersName(oName);
			pc.setAlternateOrdersName(altName);
			searchList.add(pc);
		}

		// check for all player orders
		// searchFiles checks names and sets found and alternate status appropriately
		searchFiles(searchList, fileNames);
		boolean runTurn = true;
		boolean deadPlayers = false;
		for(int i = 0; i < searchList.size(); ++i) {
			PlayerContainer pc = (PlayerContainer) searchList.get(i);
			System.out.print("Player " + pc.getId() + ":   ");
			System.out.print(pc.getAlternateOrdersName());
			boolean livePlayer = !pc.getDead() && !pc.getRobot();
			if(livePlayer) {
				if(pc.getFound()) {
					System.out.println("  File found");
				} else {
					runTurn = false;
					System.out.println("  File not found");
				}
			} else {
				System.out.print("  File not required ");
				if(pc.getDead()) {
					System.out.println("- eliminated");
				} else {
					System.out.println("- bot");
				}
				deadPlayers = true;
			}
		}
		// Without a forced run, one missing live player's file stops the turn; dead and robot
		// players never block it.
		if(!forceProcess && !runTurn) {
			System.out.println(sep + "Unable to run the game turn.");
			cTime = new Date();
			long eTime = cTime.getTime();
			long deltaTime = eTime - sTime;
			System.out.println("=== End:   " + deltaTime + " ms" + sep );
			return;
		} else if (forceProcess) {
			System.out.println(sep + "Run the game turn! - Forced process");
		} else {
			System.out.println(sep + "Run the game turn!");
		}

		// movement orders are initialized only when the game is not in its combat phase
		combatTurn = game.isCombatPhase();
		// Movement orders are reset only before a movement pass; a combat pass keeps the orders
		// already loaded.
		if(!combatTurn) {
			game.initializeMovementOrders();
		}

		// read and process the orders files
		io = new ImportOrders();
		for(int i = 0; i < searchList.size(); ++i) {
			// Only live, non-robot players have orders read; dead and robot players are skipped
			// here just as in the presence check.
			PlayerContainer pc = (PlayerContainer) searchList.get(i);
			if(!pc.isDead() && !pc.isRobot()) {
				try {
					File f;
					// searchFiles marks the alternate name when both spellings exist, so the short
					// name wins if a player sent both files.
					if(pc.useAlternate()) {
						f = new File(canonicalPath, pc.getAlternateOrdersName());
					} else {
						f = new File(canonicalPath, pc.getOrdersName());
					}
					io.readOrders(game, new FileInputStream(f));
				} catch (Exception e) {
					// A forced run expects missing files, so a read failure is reported only when
					// the run was not forced or some player is eliminated or a bot.
					if(!forceProcess || deadPlayers) {
						System.err.println("Failed to read: " + gameFile + sep + e);
						e.printStackTrace();
					}
				}
			}
		}

        // processOrders flips the engine's combat phase flag, so combatTurn still holds the phase
        // the orders were for, not the phase written below.
        processOrders(game, combatTurn, false);

        // Combat phase can be skipped when the game utilities say so.
		if(!combatTurn && GameUtilities.skipCombatPhase(game)) {
	        System.out.println(sep + "Skipping combat phase");
			combatTurn = !combatTurn;
	        // skippedCombat is true here so the combat pass does not transfer messages a second
	        // time, since the movement pass just did it.
	        processOrders(game, combatTurn, true);
		}

		// send or write the game files - depending on the current phase a movement or combat file will be written.
		if(sendMail) {
			game.sendAllFiles(combatTurn, canonicalPath);
		} else {
			game.writeAllFiles(combatTurn, canonicalPath);
		}
		System.out.println("Processing complete." + sep);
		cTime = new Date();
		long eTime = cTime.getTime();
		long deltaTime = eTime - sTime;
		System.out.println("=== End:   " + deltaTime + " ms");
		System.out.println();
	}


    // Process phases.  The Move Phase is skipped if the GameEngine is already in a combat phase.
    public static void processOrders(GameEngine game, boolean combatTurn, boolean skippedCombat) {
        AIDelegator aiDelegator = new AIDelegator(game);
        // process the movement phase
        if(!combatTurn) {

            // begin turn housekeeping - increment turn, reset notes, reset weapons, recharge FTL drives
            game.incrementGameTurn();
            game.resetNotes();
            game.resetWeapons();
            game.rechargeFTLDrives();

            game.transferMessages();

            // movement phase AI
            aiDelegator.movementPhase();

            game.movementPhase();

            game.resolveExtent();

            game.resolveMissileSalvoTargeting();
            game.resolveDamageControl();

            // The phase flag is set last so the next run reads combat orders for this same turn.
            game.setCombatPhase(true);
        } else {
            // process the combat phase
            game.resetDeadWeapons();
            game.evaluateFireControlTargets();

            if(!skippedCombat) {
                game.transferMessages();
            }
            aiDelegator.combatPhase();
            // Combat resolution is ordered: missile lock-on, point defense, fighters, explosive
            // weapons and salvos come first and are cleaned up, then ship fire and core systems
            // follow with a second threshold check and cleanup.
            game.resolveMissileSalvoLockOn();
            game.resolvePointDefense();
            // Fighter damage is resolved twice, once with false before the fighter attacks and
            // once with true after ship attacks.
            game.resolveFighterDamage(false);
            game.resolveFighterAttacks();
            game.resolveExplosiveWeapons();
            game.resolveSalvoMissiles();
            game.makeThresholdChecks();
            game.cleanUp();

            game.resolveShipAttacks();
            game.resolveCoreSystems();
            game.makeThresholdChecks();
            game.resolveFighterDamage(true);
            game.cleanUp();

            game.setCombatPhase(false);
        }
    }


	/**
	 * Method to get an array of game file names.
	 *
	 * @param path String object set to a game file path.
	 * @return String array of file names in this directory.
	 */
	public static String[] getFileNames(String path) {
		File pathName = new File(path);
        return pathName.list();
	}
	

	/**
	 * Method to return the game name.  The name is passed in the path variable.
	 * The path is split using the platform file separator and the last element
	 * containing "Game" but not "Games" is returned.
	 *
	 * @param path A String object containing the path and name of the game.
	 *
	 * @return The game name as a String object, or null if none is found.
	 */
	public static String getGameName(String path) {
		String found = null;
		// Tokens are directory names, and the last one holding "Game" but not "Games" wins. In
		// /x/Games/MyGame, "Games" is skipped and "MyGame" is returned.
		StringTokenizer st = new StringTokenizer(path, File.separator);
		while(st.hasMoreTokens()) {
			String s = (String) st.nextToken();
			if(s.indexOf("Games") > -1) {
				// found the wrong directory so skip it
				continue;
			}
			if(s.indexOf("Game") > -1) {
				// found what appears to be a valid game name
				found = s;
			}
		}
		return found;
	}


	/**
	 * Method to locate the current game turn given an array of game file names.
	 * The array of file names is output by the File method list().
	 *
	 * @param fileNames is an array of game file names (in any order).
	 * @return The function returns -1 if the game hasn't been initialized,<br>
	 * or the game turn.
	 */
	public static int getGameTurn(String[] fileNames) {
		// -1 is returned when no engine turn file exists, which callers treat as the initial
		// scenario.
		int turn = -1;
		for(int i = 0; i < fileNames.length; i++) {
			// Player order files are skipped, so only engine files set the turn. For
			// "G_Game_Turn07_D.xml" the "Turn07" token gives 7, and the highest number across
			// files is kept.
			if(fileNames[i].indexOf("Game") != -1) {
				if(fileNames[i].indexOf("Turn") != -1) {
					if(fileNames[i].indexOf("xml") != -1) {
						int index;
						String name, temp;
						name = fileNames[i];
						if(name.indexOf("Player") > -1) {
							// discard player files - they don't match our move/combat criteria
							continue;
						}
						// The name must contain ".xml" for lastIndexOf to be non-negative; a name
						// with "xml" but no ".xml" makes substring throw.
						index = name.lastIndexOf(".xml");
						name = name.substring(0, index);
						// name should now be the part before the extension
						// take the first underscore separated element containing 'Turn'
						StringTokenizer st = new StringTokenizer(name, "_");
						while(st.hasMoreTokens()) {
							name = (String) st.nextToken();
							if(name.indexOf("Turn") != -1) {
								break;
							}
						}
						index = name.lastIndexOf("Turn");
						// Everything after the last "Turn" in the token must parse as an integer,
						// or parseInt throws NumberFormatException.
						temp = name.substring(index + 4, name.length());
						int found = Integer.parseInt(temp);
						if(found > turn) {
							turn = found;
						}
					}
				}
			}
		}
		return turn;
	}


	/**
	 * Method to get the current game file name including combat status.
	 * The files are scanned for a movement file that follows the
	 * naming convention <code>GameName_TurnNN_D.xml</code> for the given turn.  If no file is found,
	 * a name following the convention <code>GameName_TurnNN_B_Combat.xml</code>
	 * is returned.
	 *
	 * @param game is a String object representing the name of the game.
	 * @param turn is a int value representing the game turn.
	 * @param fileNames is a String array value containing a list of the game files.
	 *
	 * @return Returns a String object containing the game file name<br>
	 * including combat status.
	 */
	public static String getLatestGameFile(String game, int turn, String[] fileNames) {
		String combat;
		String move;
		if(turn < 0) {
			// return the initial scenario file name
			return game + ".xml";
		}
		combat = game + "_" + "Turn" + StringUtils.turnNumber(turn) + "_B_Combat.xml";
		move = game + "_" + "Turn" + StringUtils.turnNumber(turn) + "_D.xml";
		// Only the movement file name for the given turn is matched; the combat name is returned
		// without checking that the file exists.
		for(int i = 0; i < fileNames.length; i++) {
			if(fileNames[i].indexOf("Game") != -1) {
				if(fileNames[i].indexOf("Turn") != -1) {
					if(fileNames[i].indexOf("xml") != -1) {
						if(fileNames[i].indexOf("Player") > -1) {
							continue;
						}
						if(fileNames[i].indexOf(move) > -1) {
							return move;
						}
					}
				}
			}
		}
		return combat;
	}


	/**
	 * Method to obtain the date the latest orders were received.
	 *
	 * @param canonicalPath is a String object representing the path to the orders files.
	 * @param playerId is a int representing the player whose orders are being checked.
	 * @param fileNames is a String array containing the list of file names in the current directory.
	 *
	 * @return Returns a String object containing the date the latest player orders were received,<br>
	 * formatted according to the System locale, or an empty String if none were found.
	 */
	public static String getLatestOrdersDate(String canonicalPath, int playerId, String[] fileNames) {
		String date = "";
		String cOrdersName = "_P" + playerId + "_C_COrders.xml";
		String mOrdersName = "_P" + playerId + "_A_MOrders.xml";

		// -1 marks that no file was found, so an empty string is returned. lastModified gives 0
		// for a missing file, which still counts as found.
		long maxTime = -1L;
		long timeMilli = 0L;
		File ordersFile = null;
		for(int i = 0; i < fileNames.length; i++) {
			// Only the short-form order names are matched here, so orders sent with the long names
			// give no date.
			if( fileNames[i].endsWith(cOrdersName) || fileNames[i].endsWith(mOrdersName)) {
				ordersFile = new File(canonicalPath, fileNames[i]);
				timeMilli = ordersFile.lastModified();
				if(timeMilli > maxTime) {
					maxTime = timeMilli;
				}
			}
		}
		if(maxTime > -1L) {
			DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
			Date d = new Date(maxTime);
			date = df.format(d);
		}
		return date;
	}
	

	/**
	 * Method to search for a player's orders within a list of player containers.  If the player's orders<br>
	 * naming convention is found, it is marked.  The player container is updated to reflect the found<br>
	 * status and whether or not the alternate naming convention was used.
	 *
	 * @param list is the list of player containers to be updated if necessary.
	 * @param fileNames is the list of file names in the game directory.
	 */
	public static void searchFiles(ArrayList list, String[] fileNames) {
		for(int j = 0; j < list.size(); ++j) {
			PlayerContainer pc = (PlayerContainer) list.get(j);
			String name = pc.getOrdersName();
			String altName = pc.getAlternateOrdersName();
			for(int i = 0; i < fileNames.length; ++i) {
				// Both names are checked against every file, so a match on the alternate name sets
				// the alternate flag even when the long name also exists.
				if(fileNames[i].equals(name)) {
					pc.setFound(true);
				}
				if(fileNames[i].equals(altName)) {
					pc.setFound(true);
					pc.setAlternate();
				}
			}
		}
	}


	/**
	 * This method is used to obtain a String object containing a report of who the game is waiting on<br>
	 * before processing the current turn.
	 *
	 * @param pathName is a File object containing the path to the game whose status<br>
	 * is to be reported.
	 *
	 * @return The String object containing the current status of the game.
	 */
	public static String waitingOn(File pathName) {
		return waitingOn(pathName, false);
	}

	/**
	 * This method is used to obtain a String object containing a report of who the game is waiting on<br>
	 * before processing the current turn.
	 *
	 * @param pathName is a File object containing the path to the game whose status<br>
	 * is to be reported.
	 * @param mailTo is a boolean value that currently does not change the report.
	 *
	 * @return The String object containing the current status of the game.
	 */
	public static String waitingOn(File pathName, boolean mailTo) {
		GameEngine game;
		String canonicalPath = null;
		String gameName = null;
		boolean combat = false;
		long timeMilli = 0L;
		final int spacing = 30;
		final int teamSpacing = 27;
		final int eMailSpacing = 36;

		String result = "";
		String header = "";
		String sep = System.getProperty("line.separator");
		try {
		    canonicalPath = pathName.getCanonicalPath();
		    gameName = getGameName(canonicalPath);
		} catch (Exception e) {
			return "Server error:  Game not found";
		}
		if(null == gameName) {
			return "Server error:  Game not found";
		}

        // obtain a list of game file names
        String[] fileNames = pathName.list();

		// obtain the current turn number given the file names
        int turnNumber = getGameTurn(fileNames);

        // obtain the current game file name - returns combat status
        String gameFile = getLatestGameFile(gameName, turnNumber, fileNames);

		// read the game file
		game = null;
		File gF = new File(canonicalPath, gameFile);
		timeMilli = gF.lastModified();
		ImportGameEngine ige = new ImportGameEngine();
		try {
			game = ige.readGameEngine(gF);
		} catch (Exception e) {
			result += "Server Error: Failed to read: " + gameFile;
			e.printStackTrace();
			return result;
		}
		String theScenario = game.getName();
		header += sep;
		header += "Game Status" + sep + sep;
		header += theScenario + sep + sep;

		result += gameName + ": ";

		if(turnNumber < 0) {
			// initial scenario configuration
			header += sep;
			header += "Initial scenario setup" + sep + sep;
			return header + result;
		}
		// The turn shown follows the order file naming: the current turn for combat, the next turn
		// for movement.
		if(gameFile.indexOf("Combat") != -1) {
			combat = true;
			result += "Turn " + StringUtils.turnNumber(turnNumber) + "  ";
			result += "Combat";
		} else {
			result += "Turn " + StringUtils.turnNumber(turnNumber + 1) + "  ";
			result += "Movement";
		}

		// Pads the heading to a fixed column so that "Last run" lines up; text longer than spacing
		// is left as is.
		while(result.length() < spacing) {
			result += " ";
		}
		Date d = new Date(timeMilli);
		DateFormat df = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT);
		result += "Last run: " + df.format(d) + sep + sep;


		// have game file, search for player orders, consider alt name
		// build ArrayList of players with boolean for alternate order naming
		ArrayList playerList = game.getPlayers();
		ArrayList searchList = new ArrayList();
		for(int i = 0; i < playerList.size(); ++i) {
			PlayerContainer pc = new PlayerContainer();
			Player p = (Player) playerList.get(i);
			pc.setId(p.getId());
			pc.setName(p.getName());
			pc.setEmail(p.getEmail());
			pc.setTeam(p.getTeam());
			pc.setDead(p.isPlayerDead());
			pc.setRobot(p.isPlayerRobot());
			String oName = "";
			String aName = "";
            oName += gameName + "_";
            oName += "Turn";
            aName += gameName + "_";
            aName += "T";
			if(combat) {
				oName += StringUtils.turnNumber(turnNumber) + "_";
				oName += "Player" + pc.getId() + "_C_";
				oName += "CombatOrders.xml";
				aName += StringUtils.turnNumber(turnNumber) + "_";
				aName += "P" + pc.getId() + "_C_";
				aName += "COrders.xml";
			} else {
				int j = turnNumber + 1;
				oName += StringUtils.turnNumber(j) + "_";
				oName += "Player" + pc.getId() + "_A_";
				oName += "MovementOrders.xml";
				aName += StringUtils.turnNumber(j) + "_";
				aName += "P" + pc.getId() + "_A_";
				aName += "MOrders.xml";
			}
			pc.setOrdersName(oName);
			pc.setAlternateOrdersName(aName);
			searchList.add(pc);
		}

		searchFiles(searchList, fileNames);

		// format results
		// all received: "All orders received"
		// others waiting: "Waiting for orders from: " list
		// some dead: "Orders not required from: " list
        String received = "Orders received from: " + sep;
        String waiting = "Waiting for orders from: " + sep;
        String dead = "Orders not required from: " + sep;

        int countDead = 0;
        int countWaiting = 0;
		for(int i = 0; i < searchList.size(); ++i) {
			PlayerContainer pc = (PlayerContainer) searchList.get(i);
			StringBuffer line = new StringBuffer();
			line.append("  " + pc.getName());
			// Each field is padded to fixed columns: name to 30, team to 57 and e-mail to 93, so
			// the dates line up. Longer fields push later columns right.
			while(line.length() < spacing) {
				line.append(" ");
			}
			line.append(pc.getTeam());
			while(line.length() < spacing + teamSpacing) {
				line.append(" ");
			}
			line.append("(" + pc.getEmail() + ")");
			while(line.length() < spacing + teamSpacing + eMailSpacing) {
				line.append(" ");
			}
			String theDate = getLatestOrdersDate(canonicalPath, pc.getId(), fileNames);
			line.append(theDate);
			line.append(sep);
			// Robots are excluded here, as in process, so a robot is listed with the players whose
			// orders are not required.
			if(!pc.getDead() && !pc.getRobot()) {
				if(pc.getFound()) {
					// order file found
					received += line.toString();
				} else {
					waiting += line.toString();
					countWaiting++;
				}
			} else {
				dead += line.toString();
				countDead++;
			}
		}
		// When nobody is waiting the player lists are dropped; the dead list is added only when at
		// least one player is dead or a robot.
		if(countWaiting == 0) {
			// no players waiting for orders
			result += "All orders received." + sep;
		} else if(countDead == 0) {
			// no dead players
			result += received + waiting;
		} else {
			result += received + waiting + dead;
		}
		return header + result;
	}


	/**
	 * This method retrieves the player list for the game represented by the File path argument.
	 *
	 * @param pathName is a File object that represents a game.
	 *
	 * @return An ArrayList containing the game players, or null on failure.
	 */
	public static ArrayList getPlayers(File pathName) {
		GameEngine game;
		String canonicalPath = null;
		String gameName = null;

		try {
		    canonicalPath = pathName.getCanonicalPath();
		    gameName = getGameName(canonicalPath);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		if(null == gameName) {
			return null;
		}

        // obtain a list of game file names
        String[] fileNames = pathName.list();

		// obtain the current turn number given the file names
        int turnNumber = getGameTurn(fileNames);

        // obtain the current game file name - also returns combat status
        String gameFile = getLatestGameFile(gameName, turnNumber, fileNames);

		// read the game file
		game = null;
		File gF = new File(canonicalPath, gameFile);
		ImportGameEngine ige = new ImportGameEngine();
		try {
			game = ige.readGameEngine(gF);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		// The player list comes from the latest game file, chosen by the same turn and phase rules
		// as process.
		return game.getPlayers();
	}
}
