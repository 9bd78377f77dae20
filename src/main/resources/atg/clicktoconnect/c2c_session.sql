-- The table of the c2c_session item descriptor: one row a saved click-to-connect session, keyed by
-- its call token. No code sets sessionStartTime: a new row takes the time it is added.
CREATE TABLE IF NOT EXISTS c2c_session (
  sessionId VARCHAR(254) NOT NULL PRIMARY KEY,
  profileId VARCHAR(40),
  sessionType INTEGER,
  sessionStartTime TIMESTAMP DEFAULT LOCALTIMESTAMP NOT NULL,
  siteId VARCHAR(40)
);
