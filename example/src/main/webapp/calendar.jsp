<%@ page contentType="text/html; charset=UTF-8"
    import="com.sun.comclient.calendar.*, com.sun.portal.wireless.taglibs.cal.*,
            java.text.SimpleDateFormat, java.util.TimeZone" %>
<%@ taglib uri="urn:portal:taglibs:bean" prefix="bean" %>
<%@ taglib uri="urn:portal:taglibs:cal" prefix="cal" %>
<%!
    // Parses "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" in the calendar's time zone.
    DateTime dateTime(String s, TimeZone tz) throws java.text.ParseException {
        SimpleDateFormat format = new SimpleDateFormat(s.trim().length() > 10 ? "yyyy-MM-dd HH:mm" : "yyyy-MM-dd");
        format.setTimeZone(tz);
        DateTime result = new DateTime(tz);
        result.setTime(format.parse(s.trim()));
        return result;
    }

    boolean given(String s) {
        return s != null && s.trim().length() > 0;
    }
%>
<%
    // This page owns the calendar connection: a stand-in calendar kept in the session.
    CalContext calContext = (CalContext) session.getAttribute(CalContext.CAL_CONTEXT);
    if (calContext == null) {
        calContext = new CalContext(new ICalendar(), TimeZone.getDefault());
        session.setAttribute(CalContext.CAL_CONTEXT, calContext);
    }
    TimeZone tz = calContext.getTimeZone();
    String action = request.getParameter("action");
    String day = given(request.getParameter("day")) ? request.getParameter("day").trim()
            : new SimpleDateFormat("yyyy-MM-dd").format(new DateTime(tz).getTime());
    pageContext.setAttribute("day", dateTime(day, tz));
    if (given(request.getParameter("start"))) {
        pageContext.setAttribute("start", dateTime(request.getParameter("start"), tz));
    }
    if (given(request.getParameter("end"))) {
        pageContext.setAttribute("end", dateTime(request.getParameter("end"), tz));
    }
    if (given(request.getParameter("due"))) {
        pageContext.setAttribute("due", dateTime(request.getParameter("due"), tz));
    }
%>
<html>
<head><title>Calendar</title></head>
<body>
<h1>Calendar</h1>
<% if ("event".equals(action)) { %>
<cal:event id="created">
  <bean:set property="summary" value="${param.summary}"/>
  <bean:set property="start" id="start"/>
  <bean:set property="end" id="end"/>
</cal:event>
<p id="message">Event created: <bean:get name="created" property="summary"/></p>
<% } else if ("task".equals(action)) { %>
<cal:task id="created">
  <bean:set property="summary" value="${param.summary}"/>
  <% if (pageContext.getAttribute("due") != null) { %><bean:set property="dueDate" id="due"/><% } %>
  <cal:taskStore>
    <p id="message">Task stored: <bean:get name="created" property="summary"/></p>
  </cal:taskStore>
</cal:task>
<% } else if ("deleteTask".equals(action)) {
       TaskBean[] listed = calContext.getTasks();
       for (int i = 0; listed != null && i < listed.length; i++) {
           if (listed[i].getUid().equals(request.getParameter("uid"))) {
               pageContext.setAttribute("doomed", listed[i]);
           }
       } %>
<cal:taskDelete name="doomed"><p id="message">Task deleted</p></cal:taskDelete>
<% } %>

<h2>Day <%= day %></h2>
<cal:fetch day="day">
<table id="events">
<tr><th>Event</th><th>Start</th><th>End</th><th></th></tr>
<cal:events>
  <cal:event>
    <tr><td><bean:get property="summary"/></td><td><bean:get property="start"/></td>
      <td><bean:get property="end"/></td>
      <td><bean:test property="conflict">conflict</bean:test></td></tr>
  </cal:event>
</cal:events>
</table>
<table id="tasks">
<tr><th>Task</th><th>Due</th><th>ID</th></tr>
<%  TaskBean[] tasks = calContext.getTasks();
    for (int i = 0; i < tasks.length; i++) {
        pageContext.setAttribute("task", tasks[i]); %>
    <tr><td><bean:get name="task" property="summary"/></td><td><bean:get name="task" property="dueDate"/></td>
      <td><bean:get name="task" property="uid"/><bean:test name="task" property="overDue"> (overdue)</bean:test></td></tr>
<%  } %>
</table>
</cal:fetch>

<h2>Recurrence</h2>
<cal:recurrence id="rule" frequency="WEEKLY" interval="2" repeatOn="MO;WE" repeatUntil="12312027"/>
<p id="rule">Every other Monday and Wednesday until the end of 2027: <bean:get name="rule"/></p>

<form method="post">
  <input type="hidden" name="action" value="event">
  Event: <input name="summary"> start <input name="start" value="<%= day %> 09:00">
  end <input name="end" value="<%= day %> 10:00"> <button>Create event</button>
  <input type="hidden" name="day" value="<%= day %>">
</form>
<form method="post">
  <input type="hidden" name="action" value="task">
  Task: <input name="summary"> due <input name="due" value="<%= day %> 17:00"> (empty: no due date)
  <button>Create task</button>
  <input type="hidden" name="day" value="<%= day %>">
</form>
<form method="post">
  <input type="hidden" name="action" value="deleteTask">
  Task ID: <input name="uid"> <button>Delete task</button>
  <input type="hidden" name="day" value="<%= day %>">
</form>
<form method="get">
  Day (yyyy-MM-dd): <input name="day" value="<%= day %>"> <button>Fetch</button>
</form>
</body>
</html>
