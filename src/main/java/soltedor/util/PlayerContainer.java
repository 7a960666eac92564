/*
 * Holds one player's record: id, name, email, team, the orders name and an alternate orders name,
 * plus found, dead and robot flags. Each field has a plain setter and getter, and isDead and
 * isRobot return the same values as getDead and getRobot. Strings start empty rather than null.
 * The alternate-orders flag can only be switched on through setAlternate; nothing here turns it
 * off.
 */
package soltedor.util;

public class PlayerContainer {


		private int id = 0;
		private String name = "";
		private String email = "";
		private String team = "";
		private boolean found = false;
		private boolean dead = false;
		private boolean robot = false;
		private String ordersName = "";
		private String alternateOrdersName = "";
		private boolean useAlternate = false;

		public PlayerContainer() {
			alternateOrdersName = "";
		}

		public void setId(int value){
			id = value;
		}

		public int getId() {
			return id;
		}

		public void setName(String value) {
			name = value;
		}

		public String getName() {
			return name;
		}

		public void setEmail(String value) {
			email = value;
		}

		public String getEmail() {
			return email;
		}

		public void setTeam(String value) {
			team = value;
		}

		public String getTeam() {
			return team;
		}

		public void setFound(boolean value) {
			found = value;
		}

		public boolean getFound() {
			return found;
		}

		public void setDead(boolean value) {
			dead = value;
		}

		public boolean getDead() {
			return dead;
		}

		public boolean isDead() {
			return dead;
		}

		public void setRobot(boolean value) {
			robot = value;
		}

		public boolean getRobot() {
			return robot;
		}

		public boolean isRobot() {
			return robot;
		}

		public void setOrdersName(String value) {
			ordersName = value;
		}

		public String getOrdersName() {
			return ordersName;
		}

		public void setAlternateOrdersName(String value) {
			alternateOrdersName = value;
		}

		public String getAlternateOrdersName() {
			return alternateOrdersName;
		}

		public void setAlternate() {
			useAlternate = true;
		}

		public boolean useAlternate() {
			return useAlternate;
		}
}
