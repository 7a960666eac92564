/*
 * Builds a GameEngine from a saved game XML document by walking its DOM tree. readGameEngine
 * creates a fresh engine, marks it as the current game and passes the root element to the
 * recursive parseGameEngine. parseGameEngine reads the root's game attributes and hands briefing,
 * options, turn report, player and victory-condition elements to helper methods. Each player
 * element carries its own ships and space objects, and ship definitions can also be loaded from
 * separate files resolved against the scenario file's directory. The engine field is replaced by
 * each read and file only by the File overload, so concurrent reads on one instance would mix
 * their results.
 */
package soltedor.std.importer;

import soltedor.std.AntiMatterTorpedo;
import soltedor.std.FighterBay;
import soltedor.std.FighterGroup;
import soltedor.std.GameEngine;
import soltedor.std.LogRecord;
import soltedor.std.MissileSalvo;
import soltedor.std.Player;
import soltedor.std.Ship;
import soltedor.std.SpaceObject;
import soltedor.util.GameOptions;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class ImportGameEngine {

    /**
     * Engine being filled by the current parse; every handler writes into it, so it must be set
     * before parseGameEngine is called directly.
     */
    private GameEngine engine;
    /**
     * Source file of the last File-based read, used only to find the directory that ShipFile
     * entries resolve against; it stays null, which means "./", until readGameEngine(File) is
     * called.
     */
    private File file = null;

    /**
     * Parses a saved game from a file on disk and remembers the file so ShipFile entries can be
     * found relative to its directory. If parsing throws, the engine is flagged as not the current
     * game before the exception propagates, so no partly built engine is returned from this path.
     */
    public GameEngine readGameEngine(File in)
    		throws Exception {
    
    	file = in;
        engine = new GameEngine();
        // Marked current up front; only the catch below clears the flag again, on failure.
        engine.setCurrentGame(true);
        try {
            // XMLUtilities builds the DOM; read or parse errors surface as the exception handled
            // below.
            Document d = soltedor.util.XMLUtilities.getDOMDocument(in);
            parseGameEngine(d.getDocumentElement());

        }
        catch ( Exception e ) {
            engine.setCurrentGame(false); // If we have a problem reading the game
            throw e;                      // Abort the game and re-throw exception
        }                    

        return engine;

    }	
	
    /**
     * Same as the File overload but reads from a stream. The file field is left as it was, so
     * ShipFile paths resolve against the directory of any earlier file read on this instance, or
     * against "./" if there was none.
     */
    public GameEngine readGameEngine(InputStream in)
    		throws Exception {
    
        engine = new GameEngine();
        engine.setCurrentGame(true);
        try {
            Document d = soltedor.util.XMLUtilities.getDOMDocument(in);
            parseGameEngine(d.getDocumentElement());

        }
        catch ( Exception e ) {
            engine.setCurrentGame(false); // If we have a problem reading the game
            throw e;                      // Abort the game and re-throw exception
        }                    

        return engine;

    }

    /**
     * Recursively visits node and its descendants, acting on the element names it recognises. A
     * Player subtree, and a VictoryCondition with an element child, end the visit at that node.
     * Every other node, text nodes included, has its children visited and then calls
     * engine.cleanUp(true), so cleanUp runs once per such node, innermost first. Requires engine
     * to be set, as readGameEngine does.
     */
    public void parseGameEngine(Node node) throws Exception {

        String name = node.getNodeName();
        
        if (name.equals("GameEngine")) {
    		int value = 0;
    		String scenario = "";
    		int turnNumber = 0;
    		String ph = "";

   			// Numeric root attributes (id and turn) are narrowed to int with a cast.
   			value = (int) soltedor.util.XMLUtilities.getNumericAttribute(node, "id");
			engine.setId( value );

    		scenario = soltedor.util.XMLUtilities.getAttribute(node, "name");
			engine.setName( scenario );

    		turnNumber = (int) soltedor.util.XMLUtilities.getNumericAttribute(node, "turn");
			engine.setGameTurn( turnNumber );

   			// The combat phase is on unless the attribute is missing or exactly "false"; for
   			// example combat="yes" or combat="False" both turn it on.
   			ph = soltedor.util.XMLUtilities.getAttribute(node, "combat");
			if ( ph != null && !ph.equals("false")) 
				engine.setCombatPhase( true );
			else
				engine.setCombatPhase( false );

        }
        
        // Briefing, GameOptions and Report are handled here and then still fall through to the
        // child walk below; their children match none of these names, so that pass only adds
        // cleanUp calls.
        if ( name.equals("Briefing") ) {
            handleScenarioBriefing(node);
        }
        
        if ( name.equals("GameOptions") ) {
            handleGameOptions(node);
            
        }

        if ( name.equals("Report") ) {
        	handleTurnReport(node);
        }

        // handlePlayer reads the Ship and object children itself; returning here keeps them from
        // being visited a second time and skips cleanUp for this node.
        if ( name.equals("Player") ) {
            handlePlayer(node);        	
            return;
        }

        // Only the first element child becomes the victory condition, and whitespace text nodes
        // before it are skipped. With no element child the loop ends without returning and the
        // node falls through to the generic walk.
        if ( name.equals("VictoryCondition") ) {

        	NodeList vcnodes = node.getChildNodes();

        	for(int vv = 0; vv < vcnodes.getLength(); vv++) {

        		if ( vcnodes.item(vv).getNodeType() == Node.ELEMENT_NODE ) {
        			engine.setVictoryCondition(ImportVictoryCondition.parseVictoryCondition(vcnodes.item(vv)));
        			return;
        		}

        	}

        }

        // Generic descent, so the elements above are found at any depth below the root.
        NodeList children = node.getChildNodes();

        if ( children != null ) {

        	int length = children.getLength();

        	for ( int j = 0; j < length; j++ ) {
        		parseGameEngine(children.item(j));
        	}
        }

        // Runs only after all of this node's children have been processed.
        engine.cleanUp(true);    	

    }

    /**
     * Turns each Record child of a Report element into a LogRecord appended to the engine's turn
     * report, in document order. The record text is the trimmed value of the element's first
     * child, and every XML attribute is copied onto the record under its own name. A Record with
     * no child node throws a NullPointerException at getFirstChild().
     */
    private void handleTurnReport(Node node) {

    	NodeList children = node.getChildNodes();
        if (children == null) {
            return;
        }

        if ( children != null ) {
        	int l = children.getLength();

        	for(int i=0; i < l; i++) {

        		Node child = children.item(i);
        		String name = child.getNodeName();
        		if ( name.equals( "Record" ) ) {
        			LogRecord r = new LogRecord();
        			String record = child.getFirstChild().getNodeValue();
        			record = record.trim();

        			NamedNodeMap attributes = child.getAttributes(); 
        			for (int j = 0; j < attributes.getLength(); j++) { 
        				Node a = attributes.item(j); 
        				r.setValue( a.getNodeName(), a.getNodeValue() );
        			}
        			r.setRecord(record);
        			engine.addTurnReport( r );
        		}
        	}
        }
    }

    /**
     * Stores the briefing text after passing it through unwrapSpecialCharsXML. Only the first
     * child node's value is used, so a briefing split across several text or CDATA nodes keeps
     * just its first piece; an empty Briefing element leaves the engine's briefing unchanged.
     */
    private void handleScenarioBriefing(Node node) {

        Node child = node.getFirstChild();

        if (child == null) {
            return;
        }
		
        String briefing = soltedor.util.XMLUtilities.unwrapSpecialCharsXML(child.getNodeValue()); 
        engine.setScenarioBriefing(briefing);
    }

    /**
     * Same pattern as the briefing, but the text becomes the given player's objectives; an empty
     * element leaves them unchanged.
     */
    private void handleObjectives(Player p, Node node) {

        Node child = node.getFirstChild();

        if (child == null) {
            return;
        }
		
        String objectives = soltedor.util.XMLUtilities.unwrapSpecialCharsXML(child.getNodeValue()); 
        p.setObjectives(objectives);
    }
    
    /**
     * Builds one Player from its attributes and children and registers it with the engine only
     * after every child has been processed. Each ship or space object is given the player and the
     * engine and added to both the player's list and the engine as it is read; an importer call
     * that returns null is skipped without error. Children with unrecognised names are ignored.
     */
    private void handlePlayer(Node node) throws Exception {

    	Player player = new Player();
    	player.setGameEngine(engine);
    	
		player.setId((int) soltedor.util.XMLUtilities.getNumericAttribute(node, "id") );
		player.setName( soltedor.util.XMLUtilities.getAttribute(node, "name") );
		player.setEmail( soltedor.util.XMLUtilities.getAttribute(node, "email") );
		player.setTeam( soltedor.util.XMLUtilities.getAttribute(node, "team") );
		player.setKey( (int) soltedor.util.XMLUtilities.getNumericAttribute(node, "key") );
		// Game-master status is granted only for the exact value "true"; a missing attribute or
		// any other value leaves it false.
		player.setGameMaster(false);
		String isGameMaster = soltedor.util.XMLUtilities.getAttribute(node, "gameMaster");
		if (isGameMaster != null && isGameMaster.equals("true") )
			player.setGameMaster(true);
		
		NodeList children = node.getChildNodes();
        if ( children != null ) {
            int l = children.getLength();
            for(int i=0; i < l; i++) {
                Node child = children.item(i);
                String name = child.getNodeName();
                
                // Reset for each child so a result from an earlier child is never reused.
                Ship s = null;
                SpaceObject so = null;
                
				if ( name.equals("Objectives") ) {
					handleObjectives(player, child);
				}

				if ( name.equals("Messages") ) {
					// Replaces the player's incoming message log, so with several Messages
					// children only the last one is kept.
					ArrayList t = ImportMessages.parseMessages(child);
					player.setIncomingMessageLog(t);
				}

                // Owner and engine are set before the ship is added to the player's Ships list and
                // to the engine.
                if ( name.equals("Ship") ) {
                	s = ImportShip.getShip( child );
                	if ( s != null) {                		
                        s.setPlayer(player);
                        s.setGameEngine(engine);
                        player.Ships.add(s);
                        engine.addShip(s);         
                	}
                }      
                
                if ( name.equals("Missile") ) {
            		// Missiles, plasma bolts, nova cannon bolts, wave gun bolts and heavenly
            		// bodies are all attached in this same way, without a team.
            		so = ImportSpaceObject.getMissile( child );
                	if ( so != null) {

                        so.setPlayer(player);                		

                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);         
                	}
                }    
                
                // Missile salvos, anti-matter torpedoes and fighter groups additionally take the
                // team read from the Player element's team attribute above.
                if ( name.equals("MissileSalvo") ) {
            		so = ImportSpaceObject.getMissileSalvo( child );
                	if ( so != null) {

                        so.setPlayer(player);                		
                		((MissileSalvo) so).setTeam(player.getTeam());
                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);                        
                        
                	}
                }   

                if ( name.equals("PlasmaBolt") ) {
            		so = ImportSpaceObject.getPlasmaBolt( child );
                	if ( so != null) {
                		
                        so.setPlayer(player);                		

                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);         

                	}
                }    

                if ( name.equals("NovaCannonBolt") ) {
            		so = ImportSpaceObject.getNovaCannonBolt( child );
                	if ( so != null) {
                		
                        so.setPlayer(player);                		

                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);         
                	}
                }    

                if ( name.equals("WaveGunBolt") ) {
            		so = ImportSpaceObject.getWaveGunBolt( child );
                	if ( so != null) {
                		
                        so.setPlayer(player);                		

                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);         
                	}
                }    

                if ( name.equals("AntiMatterTorpedo") ) {
            		so = ImportSpaceObject.getAntiMatterTorpedo( child );
                	if ( so != null) {
                		
                        so.setPlayer(player);                		
                		((AntiMatterTorpedo) so).setTeam(player.getTeam());
                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);                        
                        
                	}
                }   

                // The fighter group's carrier and bay are checked only after the group has been
                // added to the engine.
                if ( name.equals("FighterGroup") ) {
            		so = ImportSpaceObject.getFighterGroup( child );
                	if ( so != null) {
                		
                		FighterGroup fg = null;
                        so.setPlayer(player);                		
                		fg = (FighterGroup) so;
                		fg.setTeam(player.getTeam());
                        fg.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);         
                        
                        // Check to make sure that the mothership exists...
                        Ship sCarrier = fg.getCarrierShip();
                        // A carrier that is already destroyed is detached by setting the carrier
                        // id to 0.
                        if ( sCarrier != null && sCarrier.isDestroyed() ) { 
                        	fg.setCarrierShipId( 0 );
                        }
                        
                        FighterBay fb = (FighterBay) fg.getFighterBay();
                        // A bay with no landed group recorded gets this group; a bay already
                        // holding one keeps it, so the first group read for a bay wins.
                        if ( fb != null && fb.getLandedFighterGroup() == null ) {
                        	fb.setLandedFighterGroup(fg);
                        }                        

                	}
                }                
                
                if ( name.equals("HeavenlyBody") ) {
            		so = ImportSpaceObject.getHeavenlyBody( child );
                	if ( so != null) {
                		
                        so.setPlayer(player);                		

                        so.setGameEngine(engine);
                        player.SpaceObjects.add(so);
                        engine.addObject(so);         
                	}
                }  
                
				// ShipFile loads a ship definition from a separate file whose relative path is the
				// element's text.
				if ( name.equals("ShipFile") ) {

					// The parent directory where the original scenario file is located.
					String parent = "./";
					// With file /games/s1/scen.xml the parent becomes "/games/s1/"; with no file,
					// or one with no parent directory, the path is taken relative to "./".
					if ( file != null ) 
						parent = file.getParent() != null ? file.getParent() + "/" : "./";
						
					System.out.println("Reading: " + parent + child.getFirstChild().getNodeValue() );
					// The path goes through resolveShipFile, so one that leaves the scenario
					// directory throws IOException and aborts the whole read; an optional name
					// attribute then overrides the ship's own name.
					s = ImportShip.readShip( new java.io.FileInputStream( resolveShipFile( parent, child.getFirstChild().getNodeValue() ) ) );
                    String n = soltedor.util.XMLUtilities.getAttribute(child, "name");
                    if ( n != null ) 
                    	s.setName( n );
                    s.setPlayer(player);
                    s.setGameEngine(engine);
                    player.Ships.add(s);
                    engine.addShip(s);
				}
                
            }
        }

        // Added last, so the engine receives the player with all its ships and objects in place.
        engine.addPlayer(player);
        
    }

    /**
     * Joins parent and name, canonicalises both the directory and the result, and rejects any
     * target not inside the directory. Path.startsWith compares whole name elements: with parent
     * "/games/s1/", "ships/a.xml" gives /games/s1/ships/a.xml and is accepted, while
     * "../s10/a.xml" gives /games/s10/a.xml and is rejected even though the strings share a
     * prefix.
     */
    private static File resolveShipFile(String parent, String name) throws java.io.IOException {
        File base = new File(parent).getCanonicalFile();
        // Plain string concatenation, so parent must end with a separator, as handlePlayer
        // ensures.
        File target = new File(parent + name).getCanonicalFile();
        if ( !target.toPath().startsWith(base.toPath()) ) {
            throw new java.io.IOException("Ship file is outside the scenario directory: " + name);
        }
        return target;
    }

    /**
     * Copies each recognised option element under GameOptions onto the engine's options. An
     * element is applied only when it has a value attribute, so an option missing from the file
     * keeps whatever the engine's GameOptions already holds. Boolean options are true only for the
     * exact string "true"; numeric options come from getNumericAttribute and are cast to int where
     * the setter takes an int. Unrecognised names are ignored.
     */
    private void handleGameOptions(Node node) {

        NodeList children = node.getChildNodes();

        if ( children == null )
        	return;

    	int l = children.getLength();

    	for(int i=0; i < l; i++) {

    		Node child = children.item(i);
    		String name = child.getNodeName();
    		// The variant is stored as the raw attribute string, without checking it.
    		if ( name.equals( "Variant" ) ) {
    			if ( soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setVariant(r);
    			}
    		}
    		if ( name.equals( "Deadline" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				int k = (int) soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setDeadline(k);
    			}
    		}
    		if ( name.equals( "AftArcFire" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setAftArcFire( r.equals("true") );
    			}
    		}
    		if ( name.equals( "CinematicMovement" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setCinematicMovement( r.equals("true") );
    			}
    		}    		
            if (name.equals( "CoreSystems" ) ) {
                if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
                    String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
                    engine.getOptions().setCoreSystems( r.equals("true") );
                }
            }           
    		if ( name.equals( "PenetratingDamage" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setPenetratingDamage( r.equals("true") );
    			}
    		}    		
    		if ( name.equals( "SensorRules" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				// SensorRules accepts a boolean string as well as a number: either "true" or
    				// "false" maps to rules 0, and anything else is parsed as a number, so
    				// value="2" sets 2.
    				if (r.equals("true") || r.equals("false") ) {
    					engine.getOptions().setSensorRules( 0 );
    				}
    				else {
    					int k = (int) soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    					engine.getOptions().setSensorRules(k);
    				}
    			}
    		}
    		if ( name.equals( "SensorLevel" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				int k = (int) soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSensorLevel(k);
    			}
    		}
    		if ( name.equals( "SensorRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSensorRangeBand(v);
    			}
    		}    		
    		if ( name.equals( "SensorBlipBands" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSensorBlipBands(v);
    			}
    		}
    		if ( name.equals( "ShipRoll" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setShipRoll( r.equals("true") );
    			}
    		}
    		if ( name.equals( "SimultaneousFire" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setSimultaneousFire( r.equals("true") );
    			}
    		}
    		if ( name.equals( "TargetResolution" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				int k = (int) soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setTargetResolution(k);
    			}
    		}
    		if ( name.equals( "ThresholdDamagedSystems" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setThresholdDamagedSystems( r.equals("true") );
    			}
    		}
    		if ( name.equals( "PDSFireAtShips" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setPDSFireAtShips( r.equals("true") );
    			}
    		}
    		if ( name.equals( "FighterMorale" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setFighterMorale( r.equals("true") );
    			}
    		}    		
    		if ( name.equals( "PlayTest" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setPlayTest( r.equals("true") );
    			}
    		}

    		// Other Weapons Options
    		if ( name.equals( "AreaDefenseActivationRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setAreaDefenseActivationRange(v);
    			}
    		}    		
    		if ( name.equals( "BeamRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setBeamRangeBand(v);
    			}
    		}    		
    		if ( name.equals( "KineticGunRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setKineticGunRangeBand(v);
    			}
    		}
    		if ( name.equals( "PointDefenseRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setPointDefenseRange(v);
    			}
    		}    		
    		if ( name.equals( "PulseTorpedoRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setPulseTorpedoRangeBand(v);
    			}
    		}    		
    		if ( name.equals( "MultipleKineticPenetratorPackRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setMultipleKineticPenetratorPackRange(v);
    			}
    		}    		
    		if ( name.equals( "NeedleBeamRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setNeedleBeamRange(v);
    			}
    		}    		
    		if ( name.equals( "SalvoMissileRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSalvoMissileRange(v);
    			}
    		}    		
    		if ( name.equals( "SalvoMissileExtendedRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSalvoMissileExtendedRange(v);
    			}
    		}    		
    		if ( name.equals( "SalvoMissileLockOn" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSalvoMissileLockOn(v);
    			}
    		}    		
    		if ( name.equals( "MissileLockOnRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setMissileLockOnRange(v);
    			}
    		}
    		if ( name.equals( "SubmunitionPackRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setSubmunitionPackRangeBand(v);
    			}
    		}    		
    		if ( name.equals( "ScattergunRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setScattergunRange(v);
    			}
    		}    		
    		if ( name.equals( "PulserRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setPulserRangeBand(v);
    			}
    		}    		
    		if ( name.equals( "PlasmaBoltRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setPlasmaBoltRange(v);
    			}
    		}    		
    		if ( name.equals( "PlasmaBoltBlastRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setPlasmaBoltBlastRange(v);
    			}
    		}    		
    		if ( name.equals( "GraserRangeBand" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setGraserRangeBand(v);
    			}
    		}    		
    		if ( name.equals( "AntiMatterTorpedoRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setAntiMatterTorpedoRange(v);
    			}
    		}    		
    		if ( name.equals( "AntiMatterTorpedoLockOnRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setAntiMatterTorpedoLockOnRange(v);
    			}
    		}    		
    		if ( name.equals( "AntiMatterTorpedoBlastRange" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setAntiMatterTorpedoBlastRange(v);
    			}
    		}

    		// Debugging Options
    		if ( name.equals( "DebugMode" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				GameOptions o = engine.getOptions();
    				o.setDebugMode( r.equals("true") );;
    			}
    		}    		
    		if ( name.equals( "TestingMode" ) ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				GameOptions o = engine.getOptions();
    				o.setTestingMode( r.equals("true") );
    			}
    		}   
    		
    		// Extent of Map Area
    		if ( name.equals("ActiveExtent") ) {
    			// ActiveExtent is a flag stored apart from the four extent values below; each
    			// extent is set independently, so any one left out keeps its previous value.
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				String r = soltedor.util.XMLUtilities.getAttribute(child, "value");
    				engine.getOptions().setActiveExtent( r.equals("true") ); 
    			}
    		}
    		// minimum x value for active map area
    		if ( name.equals("XMinExtent") ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setXMin(v);
    			}
    		}
    		// maximum x value for active map area
    		if ( name.equals("XMaxExtent") ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setXMax(v);
    			}
    		}
    		// minimum y value for active map area
    		if ( name.equals("YMinExtent") ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setYMin(v);
    			}
    		}
    		// maximum y value for active map area
    		if ( name.equals("YMaxExtent") ) {
    			if (soltedor.util.XMLUtilities.attributeExists(child, "value") ) {
    				double v = soltedor.util.XMLUtilities.getNumericAttribute(child, "value");
    				engine.getOptions().setYMax(v);
    			}
    		}        		
    		
    	}

    }


}
