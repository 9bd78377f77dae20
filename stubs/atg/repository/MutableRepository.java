// Stand-in for the host platform: a repository over JDBC. An item descriptor is the table of
// that name, a property the column of that name, and the repository id the table's primary key.
// Each change is written at once through a connection of its own.
package atg.repository;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

public class MutableRepository {

  private final DataSource mDataSource;
  private final Map<String, String> mPrimaryKeys = new ConcurrentHashMap<>();

  public MutableRepository(DataSource pDataSource) {
    mDataSource = pDataSource;
  }

  public RepositoryItem getItem(String pId, String pItemDescriptor) throws RepositoryException {
    return getItemForUpdate(pId, pItemDescriptor);
  }

  /** The stored item, or null when there is none. */
  public MutableRepositoryItem getItemForUpdate(String pId, String pItemDescriptor)
      throws RepositoryException {
    MutableRepositoryItem[] items = select(pItemDescriptor,
        primaryKey(pItemDescriptor) + " = ?", Collections.singletonList(pId));
    return items == null ? null : items[0];
  }

  /** A new item, not stored until addItem. */
  public MutableRepositoryItem createItem(String pId, String pItemDescriptor)
      throws RepositoryException {
    return new MutableRepositoryItem(pItemDescriptor, pId, false);
  }

  /** Inserts the properties the item holds; the columns it leaves unset take their defaults. */
  public void addItem(MutableRepositoryItem pItem) throws RepositoryException {
    String key = primaryKey(pItem.mItemDescriptor);
    StringBuilder columns = new StringBuilder(key);
    StringBuilder marks = new StringBuilder("?");
    List<Object> values = new ArrayList<>(List.of(pItem.mRepositoryId));
    for (Map.Entry<String, Object> property : pItem.mProperties.entrySet()) {
      if (!property.getKey().equalsIgnoreCase(key)) {
        columns.append(", ").append(property.getKey());
        marks.append(", ?");
        values.add(property.getValue());
      }
    }
    update("INSERT INTO " + pItem.mItemDescriptor + " (" + columns + ") VALUES (" + marks + ")",
        values);
    pItem.mStored = true;
  }

  /** Writes the item's properties to its row. An item not yet added changes no row. */
  public void updateItem(MutableRepositoryItem pItem) throws RepositoryException {
    if (!pItem.mStored) {
      return;
    }
    String key = primaryKey(pItem.mItemDescriptor);
    StringBuilder assignments = new StringBuilder();
    List<Object> values = new ArrayList<>();
    for (Map.Entry<String, Object> property : pItem.mProperties.entrySet()) {
      if (!property.getKey().equalsIgnoreCase(key)) {
        assignments.append(assignments.length() == 0 ? "" : ", ")
            .append(property.getKey()).append(" = ?");
        values.add(property.getValue());
      }
    }
    if (values.isEmpty()) {
      return;
    }
    values.add(pItem.mRepositoryId);
    update("UPDATE " + pItem.mItemDescriptor + " SET " + assignments + " WHERE " + key + " = ?",
        values);
  }

  public void removeItem(String pId, String pItemDescriptor) throws RepositoryException {
    update("DELETE FROM " + pItemDescriptor + " WHERE " + primaryKey(pItemDescriptor) + " = ?",
        List.of(pId));
  }

  public RepositoryItemDescriptor getItemDescriptor(String pName) throws RepositoryException {
    return new RepositoryItemDescriptor(this, pName);
  }

  /** The rows of the table that match the condition, or null when none match. */
  MutableRepositoryItem[] select(String pItemDescriptor, String pCondition, List<Object> pValues)
      throws RepositoryException {
    String key = primaryKey(pItemDescriptor);
    List<MutableRepositoryItem> items = new ArrayList<>();
    try (Connection connection = mDataSource.getConnection();
        PreparedStatement statement = prepare(connection,
            "SELECT * FROM " + pItemDescriptor + " WHERE " + pCondition, pValues);
        ResultSet rows = statement.executeQuery()) {
      ResultSetMetaData columns = rows.getMetaData();
      while (rows.next()) {
        MutableRepositoryItem item =
            new MutableRepositoryItem(pItemDescriptor, rows.getString(key), true);
        for (int i = 1; i <= columns.getColumnCount(); i++) {
          item.setPropertyValue(columns.getColumnLabel(i), rows.getObject(i));
        }
        items.add(item);
      }
    } catch (SQLException e) {
      throw new RepositoryException(e);
    }
    return items.isEmpty() ? null : items.toArray(new MutableRepositoryItem[0]);
  }

  private void update(String pSql, List<Object> pValues) throws RepositoryException {
    try (Connection connection = mDataSource.getConnection();
        PreparedStatement statement = prepare(connection, pSql, pValues)) {
      statement.executeUpdate();
    } catch (SQLException e) {
      throw new RepositoryException(e);
    }
  }

  private static PreparedStatement prepare(Connection pConnection, String pSql,
      List<Object> pValues) throws SQLException {
    PreparedStatement statement = pConnection.prepareStatement(pSql);
    for (int i = 0; i < pValues.size(); i++) {
      statement.setObject(i + 1, pValues.get(i));
    }
    return statement;
  }

  /** The primary key column of the item descriptor's table, read once from the database. */
  private String primaryKey(String pItemDescriptor) throws RepositoryException {
    String key = mPrimaryKeys.get(pItemDescriptor);
    if (key != null) {
      return key;
    }
    try (Connection connection = mDataSource.getConnection()) {
      DatabaseMetaData metaData = connection.getMetaData();
      String table = metaData.storesUpperCaseIdentifiers() ? pItemDescriptor.toUpperCase()
          : metaData.storesLowerCaseIdentifiers() ? pItemDescriptor.toLowerCase()
          : pItemDescriptor;
      try (ResultSet keys = metaData.getPrimaryKeys(null, null, table)) {
        if (!keys.next()) {
          throw new SQLException("No primary key on table " + pItemDescriptor);
        }
        key = keys.getString("COLUMN_NAME");
      }
    } catch (SQLException e) {
      throw new RepositoryException(e);
    }
    mPrimaryKeys.put(pItemDescriptor, key);
    return key;
  }
}
