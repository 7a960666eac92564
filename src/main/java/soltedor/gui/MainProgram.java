package soltedor.gui;

import java.io.File;

/**
 * The methods the GUI objects use to talk to the main program.
 */
public interface MainProgram {

  public void notifyFileProcessed(File gameFile);

  /**
   * One load entry point takes a chosen file, the other takes none.
   */
  public void loadGame(File gameFile);

  public void loadGame();

  public void loadGame(String gameFile);

  public void writeMessage(String newMessage);

  public void addGames();

  public void addOrders();

}
