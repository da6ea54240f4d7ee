-- The schema before version 15 is not known: this step only moves the version forward.
PRAGMA user_version = 15;
